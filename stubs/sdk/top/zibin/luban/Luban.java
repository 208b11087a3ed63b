// Stand-in for Luban 1.x image compression (not served by any registry here): only the members this app calls.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Image compression. For each loaded file, on a background thread: a file no bigger than the
 * {@code ignoreBy} size (in KB; 100 unless set) is handed back as it is; any other is decoded with
 * {@link BitmapFactory}, scaled down (aspect kept) so its longest side is at most
 * {@value #MAX_SIDE} px, and written as a JPEG of quality {@value #QUALITY} into the context's
 * cache dir ({@value #CACHE_DIR_NAME}). The listener gets {@code onStart}, then
 * {@code onSuccess(file)} or {@code onError(e)}, on the main thread.
 */
public class Luban {

    static final int MAX_SIDE = 1280;
    static final int QUALITY = 60;
    /**
     * Luban writes into a cache subfolder named luban_disk_cache by default, not this one.
     */
    static final String CACHE_DIR_NAME = "luban_stand_in";

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "luban-compress");
            t.setDaemon(true);
            return t;
        }
    });

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<File> files = new ArrayList<File>();
        private int ignoreByKb = 100;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            files.add(file);
            return this;
        }

        /** Files of at most this many KB are handed back uncompressed. */
        public Builder ignoreBy(int sizeKb) {
            this.ignoreByKb = sizeKb;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            final OnCompressListener l = listener;
            final File targetDir = context == null ? null : new File(context.getCacheDir(), CACHE_DIR_NAME);
            final long ignoreBytes = ignoreByKb * 1024L;
            for (final File file : new ArrayList<File>(files)) {
                EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (l != null) {
                                    l.onStart();
                                }
                            }
                        });
                        try {
                            final File out = compress(file, targetDir, ignoreBytes);
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (l != null) {
                                        l.onSuccess(out);
                                    }
                                }
                            });
                        } catch (final Throwable e) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (l != null) {
                                        l.onError(e);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    static File compress(File source, File targetDir, long ignoreBytes) throws IOException {
        if (source == null || !source.isFile()) {
            throw new IOException("not a file: " + source);
        }
        if (source.length() <= ignoreBytes) {
            return source;
        }
        if (targetDir == null) {
            throw new IOException("no context, so no cache dir to write into");
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(source, bounds);
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        if (width <= 0 || height <= 0) {
            throw new IOException("not a decodable image: " + source);
        }
        int longest = Math.max(width, height);
        int sample = 1;
        // The decode is halved until one more halving would drop the longest side under 1280 px,
        // and scaling then finishes the job. For example, a 5000×3000 image decodes at sample 2 as
        // 2500×1500 and is then scaled to 1280×768. Luban instead derives its sample size from the
        // image's aspect ratio and does not cap any side at a fixed length.
        while (longest / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        Bitmap bitmap = decode(source, decode);
        if (bitmap == null) {
            throw new IOException("cannot decode image: " + source);
        }
        Bitmap scaled = bitmap;
        int decodedLongest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (decodedLongest > MAX_SIDE) {
            double ratio = (double) MAX_SIDE / decodedLongest;
            int w = Math.max(1, (int) Math.round(bitmap.getWidth() * ratio));
            int h = Math.max(1, (int) Math.round(bitmap.getHeight() * ratio));
            scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        if (!targetDir.isDirectory() && !targetDir.mkdirs()) {
            throw new IOException("cannot create " + targetDir);
        }
        File out = new File(targetDir, System.currentTimeMillis() + "_" + UUID.randomUUID().toString().substring(0, 8) + ".jpg");
        boolean written = false;
        OutputStream os = new FileOutputStream(out);
        try {
            if (!scaled.compress(Bitmap.CompressFormat.JPEG, QUALITY, os)) {
                throw new IOException("JPEG encoding failed for " + source);
            }
            written = true;
        } finally {
            os.close();
            if (scaled != bitmap) {
                scaled.recycle();
            }
            bitmap.recycle();
            if (!written) {
                out.delete();
            }
        }
        return out;
    }
}
