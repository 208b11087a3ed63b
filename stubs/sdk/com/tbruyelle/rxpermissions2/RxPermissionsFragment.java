// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2) (not served by any registry here): only the members this app calls.
package com.tbruyelle.rxpermissions2;

import androidx.fragment.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

/** Headless androidx fragment that requests permissions for {@link RxPermissions}. */
public class RxPermissionsFragment extends Fragment {

    private final PendingRequests pending = new PendingRequests();

    public RxPermissionsFragment() {
    }

    /** Emits true if every permission was granted, false otherwise, then completes. */
    public Observable<Boolean> request(String[] permissions) {
        AsyncSubject<Boolean> result = AsyncSubject.create();
        requestPermissions(permissions, pending.add(result));
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        pending.deliver(requestCode, grantResults);
    }
}
