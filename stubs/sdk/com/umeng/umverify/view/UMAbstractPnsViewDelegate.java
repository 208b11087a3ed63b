// Stand-in for Umeng verify (UMVerify) SDK (not served by any registry here): only the members this app calls.
package com.umeng.umverify.view;

import android.view.View;

/** Gets the custom view inflated into the auth page once it exists. */
public abstract class UMAbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
