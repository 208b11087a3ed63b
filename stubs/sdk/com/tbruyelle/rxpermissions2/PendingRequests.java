// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2) (not served by any registry here): only the members this app calls.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import io.reactivex.subjects.AsyncSubject;

/**
 * Request codes handed to the platform, each with the subject waiting for its result. An
 * AsyncSubject (one value, then complete) also hands the result to a subscriber that comes late.
 */
final class PendingRequests {

    private static final int FIRST_CODE = 42;
    private final SparseArray<AsyncSubject<Boolean>> pending = new SparseArray<AsyncSubject<Boolean>>();
    private int next = FIRST_CODE;

    /** Registers the subject that waits for a new request's result; returns the request code. */
    synchronized int add(AsyncSubject<Boolean> subject) {
        int code = next;
        next = next >= 0xff ? FIRST_CODE : next + 1;
        pending.put(code, subject);
        return code;
    }

    void deliver(int requestCode, int[] grantResults) {
        AsyncSubject<Boolean> subject;
        synchronized (this) {
            subject = pending.get(requestCode);
            pending.remove(requestCode);
        }
        if (subject == null) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        }
        subject.onNext(granted);
        subject.onComplete();
    }
}
