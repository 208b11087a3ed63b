// Stand-in for ImageSelector (com.donkingliang.imageselector) (not served by any registry here): only the members this app calls.
package com.donkingliang.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.donkingliang.imageselector.utils.ImageSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Minimal picker screen (the library's own picker screen can't be had here). With no user to tap
 * thumbnails, its choice is a setting: the image files (jpg, jpeg, png, gif, webp, bmp, heic) in
 * {@code Environment.getExternalStoragePublicDirectory(DIRECTORY_PICTURES)}, sorted by name, up to
 * the max count (1 when single). It finishes at once with RESULT_OK and the paths in
 * {@link ImageSelector#SELECT_RESULT}, or RESULT_CANCELED with no data when there are none.
 * Must be declared in the app's manifest.
 */
public class ImageSelectorActivity extends Activity {

    public static final String EXTRA_SINGLE = "imageselector.single";
    public static final String EXTRA_MAX_SELECT_COUNT = "imageselector.max_select_count";

    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp", ".heic"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        boolean single = in != null && in.getBooleanExtra(EXTRA_SINGLE, false);
        int max = in == null ? 0 : in.getIntExtra(EXTRA_MAX_SELECT_COUNT, 0);
        if (single) {
            max = 1;
        }
        ArrayList<String> chosen = pictures(max);
        if (chosen.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putStringArrayListExtra(ImageSelector.SELECT_RESULT, chosen);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private static ArrayList<String> pictures(int max) {
        ArrayList<String> result = new ArrayList<String>();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return result;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (max > 0 && result.size() >= max) {
                break;
            }
            if (f.isFile() && isImage(f.getName())) {
                result.add(f.getAbsolutePath());
            }
        }
        return result;
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ext : IMAGE_EXTENSIONS) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }
}
