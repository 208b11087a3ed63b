// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2) (not served by any registry here): only the members this app calls.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * Runtime permission requests as an Observable, through the platform. On subscription (which
 * must be on the main thread): if every permission is already granted
 * ({@code ContextCompat.checkSelfPermission}) it emits {@code true} at once; otherwise a headless
 * fragment added to the activity calls {@code requestPermissions} and, from its
 * {@code onRequestPermissionsResult}, emits whether all were granted, then completes. Like the real
 * library it works with a {@link FragmentActivity} only; any other activity gets an error.
 */
public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> call() {
                if (permissions == null || permissions.length == 0) {
                    return Observable.error(new IllegalArgumentException("RxPermissions.request needs at least one permission"));
                }
                if (allGranted(permissions)) {
                    return Observable.just(true);
                }
                if (!(activity instanceof FragmentActivity)) {
                    return Observable.error(new IllegalStateException("RxPermissions needs a FragmentActivity"));
                }
                return requester((FragmentActivity) activity).request(permissions);
            }
        });
    }

    private boolean allGranted(String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static RxPermissionsFragment requester(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        RxPermissionsFragment f = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (f == null) {
            f = new RxPermissionsFragment();
            fm.beginTransaction().add(f, TAG).commitNow();
        }
        return f;
    }
}
