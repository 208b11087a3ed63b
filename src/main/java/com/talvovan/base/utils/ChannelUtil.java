/*
 * Finds the app's distribution channel from a marker entry packed into the installed APK, with the
 * result cached in a static field. getChannel checks the cache and, on a miss, setChannel scans
 * the APK's zip entries through getChannelFromApk. If no entry matches or the APK cannot be read,
 * the result is the default "official". The no-argument getChannel needs BaseApplication.context
 * to be set before it is called.
 */
package com.talvovan.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.talvovan.base.BaseApplication;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {
    public static final String CHANNEL_KEY = "channel_";
    public static final String CHANNEL_REPLACE = "META-INF/channel_";
    public static final String DEFAULT_CHANNEL = "official";

    // 缓存渠道号，渠道号不会变
    public static String sChannel;

    public static String getChannel() {
        return getChannel(BaseApplication.context);
    }

    /**
     * Returns the first zip entry whose name starts with META-INF/ plus the key, with the
     * META-INF/channel_ prefix removed, e.g. META-INF/channel_abc gives abc. Returns an empty
     * string when nothing matches or an IOException occurs.
     */
    public static String getChannelFromApk(Context context, String channelKey) {
        //从apk包中获取
        String result = "";
        String sourceDir = context.getApplicationInfo().sourceDir;
        //默认放在meta-inf/里， 所以需要再拼接一下
        String keyFilter = "META-INF/" + channelKey;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // Prefix match, so only the first matching entry in zip order counts; later ones
                // are ignored.
                if (entryName.startsWith(keyFilter)) {
                    result = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the archive on both the success and the failure path; a failed close is only
            // logged.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result.replace(CHANNEL_REPLACE, "");
    }

    public static String setChannel(Context context) {
        String sChannel = getChannelFromApk(context, CHANNEL_KEY);
        if (TextUtils.isEmpty(sChannel)) {
            sChannel = DEFAULT_CHANNEL;
        }
        return sChannel;
    }

    public static String getChannel(Context context) {
        // An empty cache triggers a fresh APK scan; because setChannel never returns empty, after
        // the first call the cached value is reused.
        if (TextUtils.isEmpty(sChannel)) {
            sChannel = setChannel(context);
        }
        return sChannel;
    }
}
