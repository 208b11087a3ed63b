// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2) (not served by any registry here): only the members this app calls.
package com.tbruyelle.rxpermissions2;

import android.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

/** Headless platform fragment that requests permissions for {@link RxPermissions} (non-androidx activities). */
public class RxPermissionsPlatformFragment extends Fragment implements PermissionRequester {

    private final PendingRequests pending = new PendingRequests();

    public RxPermissionsPlatformFragment() {
    }

    @Override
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
