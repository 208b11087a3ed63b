/*
 * Finds process names through ActivityManager's list of running processes; the main process is the
 * one whose name equals the package name.
 */
package com.talvovan.base.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.telephony.TelephonyManager

/**
 * Returns null when the list is null or no entry has this pid.
 */
fun getProcessName(pid: Int): String? =
    (getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        .runningAppProcesses?.firstOrNull { it.pid == pid }?.processName

/**
 * Returns false whenever the name lookup returns null.
 */
fun isMainProcess(): Boolean = getProcessName(Process.myPid()) == getApplicationContext().packageName

/**
 * The device id, when READ_PHONE_STATE is granted and the system still hands it out.
 */
@SuppressLint("MissingPermission", "HardwareIds")
fun getIMEI(): String? = runInCatch {
    (getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId
}
