// Stand-in for ByteDance AppLog (DataRangers) SDK (not served by any registry here): only the members this app calls.
package com.bytedance.applog.encryptor;

import java.util.Arrays;

/**
 * The vendor's encryption is a native library that can't be had here, and nothing here ever
 * decrypts an upload, so {@link #encrypt} hands back the input bytes unchanged (a copy of the first
 * {@code length} bytes).
 */
public final class EncryptorUtil {

    private EncryptorUtil() {
    }

    public static byte[] encrypt(byte[] data, int length) {
        if (data == null) {
            return null;
        }
        return Arrays.copyOf(data, Math.max(0, Math.min(length, data.length)));
    }
}
