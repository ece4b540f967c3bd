// Stand-in for Crashlytics' CommonUtils: only the root check the app reports.
package com.google.firebase.crashlytics.internal.common

import android.os.Build
import java.io.File

object CommonUtils {

    private val suPaths = listOf(
        "/system/bin/su",
        "/system/xbin/su",
        "/sbin/su",
        "/su/bin/su",
        "/system/sd/xbin/su",
        "/system/bin/failsafe/su",
        "/data/local/su",
        "/data/local/bin/su",
        "/data/local/xbin/su",
        "/system/app/Superuser.apk"
    )

    /** True when the system is signed with test keys or an `su` binary sits on one of the usual paths. */
    @JvmStatic
    fun isRooted(): Boolean {
        val testKeys = Build.TAGS?.contains("test-keys") == true
        return testKeys || suPaths.any { File(it).exists() }
    }
}
