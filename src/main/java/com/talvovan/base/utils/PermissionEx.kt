package com.talvovan.base.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.talvovan.base.router.Router
import com.tbruyelle.rxpermissions2.RxPermissions

fun isHavePermissions(context: Context, permission: String): Boolean =
    ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

@JvmName("isHavePermissionsExt")
fun Context.isHavePermissions(permission: String): Boolean = isHavePermissions(this, permission)

/**
 * Asks once for the permissions on the given page, or on the current one when none is given;
 * callBack gets whether all of them were granted.
 */
fun requestPermissionsOne(
    activity: FragmentActivity?,
    permissions: Array<String>,
    callBack: (Boolean) -> Unit
) {
    val page = activity ?: Router.currentActivity() as? FragmentActivity
    if (page == null) {
        callBack(false)
        return
    }
    RxPermissions(page).request(*permissions).subscribe({ callBack(it) }, { callBack(false) })
}

@JvmName("requestPermissionsOneExt")
fun FragmentActivity.requestPermissionsOne(permissions: Array<String>, callBack: (Boolean) -> Unit) =
    requestPermissionsOne(this, permissions, callBack)

/**
 * Opens the system's settings page of this app.
 */
fun toSetting(context: Context) {
    context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        data = Uri.fromParts("package", context.packageName, null)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    })
}
