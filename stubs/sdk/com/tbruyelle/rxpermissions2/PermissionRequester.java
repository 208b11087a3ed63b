// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2) (not served by any registry here): only the members this app calls.
package com.tbruyelle.rxpermissions2;

import io.reactivex.Observable;

/** A headless fragment that asks the platform for permissions and emits the outcome. */
interface PermissionRequester {
    /** Emits true if every permission was granted, false otherwise, then completes. */
    Observable<Boolean> request(String[] permissions);
}
