// Stand-in for Luban 1.x image compression (not served by any registry here): only the members this app calls.
package top.zibin.luban;

import java.io.File;

/** Told, on the main thread, when each file's compression starts, succeeds or fails. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
