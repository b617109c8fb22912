/*
 * Top-level helpers, reached from Java as AppUtilsKt, for package and version info from
 * App.INSTANCE's package manager, for toast shortcuts that route to ToastUtils by duration, and
 * for a network check.
 */
@file:JvmName("AppUtilsKt")

package base.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.support.annotation.StringRes
import android.widget.Toast
import cn.calmebex.yoyolib.core.utils.App

/**
 * Reads the package name from App.INSTANCE on every access; nothing is cached.
 */
val appPackage: String get() = App.INSTANCE.packageName

/**
 * Each access queries the package manager again; flag 0 asks for no extra package details.
 */
val appVersionName: String get() = App.INSTANCE.packageManager.getPackageInfo(appPackage, 0).versionName ?: ""

/**
 * Same lookup as appVersionName, also repeated on every access.
 */
val appVersionCode: Int get() = App.INSTANCE.packageManager.getPackageInfo(appPackage, 0).versionCode

/**
 * String overload: empty text returns before ToastUtils is reached.
 */
fun showToast(content: String, duration: Int = Toast.LENGTH_SHORT) {
    if (content.isEmpty()) return
    // Only LENGTH_SHORT and LENGTH_LONG show anything; any other duration is ignored.
    when (duration) {
        Toast.LENGTH_SHORT -> ToastUtils.showToast(content)
        Toast.LENGTH_LONG -> ToastUtils.showLongToast(content)
    }
}

/**
 * Resource overload; its duration is routed exactly as in the String overload.
 */
fun showToast(@StringRes content: Int, duration: Int = Toast.LENGTH_SHORT) {
    // -1 means no string resource, and nothing is shown.
    if (content == -1) {
        return
    } else {
        when (duration) {
            Toast.LENGTH_SHORT -> ToastUtils.showToast(content)
            Toast.LENGTH_LONG -> ToastUtils.showLongToast(content)
        }
    }
}

val hasNetworkAccess: Boolean
    @SuppressLint("MissingPermission")
    get() {
        // getSystemService's result is cast directly to ConnectivityManager.
        val cm = App.INSTANCE?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        // With no active network, activeNetworkInfo is null and the result is false.
        return activeNetwork?.isConnectedOrConnecting ?: false
    }
