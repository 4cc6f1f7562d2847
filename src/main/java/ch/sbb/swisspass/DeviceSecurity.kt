package ch.sbb.swisspass

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import java.io.File

/**
 * Decides whether tokens may be kept in memory when the keystore is unavailable: not on a rooted or
 * test-signed system, nor in a debuggable app, where other code can read the process.
 */
internal object DeviceSecurity {

    private val suPaths = arrayOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/app/Superuser.apk")

    fun isSystemUnsafe(): Boolean =
        Build.TAGS?.contains("test-keys") == true || suPaths.any { File(it).exists() }

    fun isAppUnsafe(context: Context): Boolean =
        context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
