/*
 * Answers device-lock questions: fingerprint permission, fingerprint enrolment, API level and
 * whether a secure keyguard is set. It also starts the system screen for confirming the device
 * credential. The helpers keep no state and look up their system service again on every call.
 */
package ch.sbb.swisspass

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat
import androidx.core.hardware.fingerprint.FingerprintManagerCompat

object DeviceLockUtils {

    /**
     * Below API 23 the result is 0, which equals PERMISSION_GRANTED, so context may be null there;
     * from API 23 on, a null context throws at the !! operator.
     */
    @JvmStatic
    fun hasFingerprintPermission(context: Context?): Boolean {
        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ContextCompat.checkSelfPermission(context!!, Manifest.permission.USE_FINGERPRINT)
        } else {
            0 // permission granted by default
        }
        return result == PackageManager.PERMISSION_GRANTED
    }

    @JvmStatic
    fun isFingerprintReady(context: Context?): Boolean {
        val fingerPrintManagerCompat = FingerprintManagerCompat.from(context!!)
        // Returns false whenever no sensor is detected, and only otherwise whether a finger is enrolled.
        return if (!fingerPrintManagerCompat.isHardwareDetected()) false else fingerPrintManagerCompat.hasEnrolledFingerprints()
    }

    @JvmStatic
    fun isLollipopOrLater(): Boolean {
        val sdkVersion = Build.VERSION.SDK_INT
        return sdkVersion >= Build.VERSION_CODES.LOLLIPOP
    }


    @JvmStatic
    fun isKeyguardSecure(context: Context): Boolean {
        val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        return keyguardManager.isKeyguardSecure
    }

    /**
     * createConfirmDeviceCredentialIntent yields null when no secure lock screen is set, so false
     * means nothing was started. The outcome arrives in onActivityResult under requestCode.
     */
    @JvmStatic
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun startDeviceCredentialConfirmation(activity: Activity, requestCode: Int, reason: String?): Boolean {
        val mKeyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        val intent = mKeyguardManager.createConfirmDeviceCredentialIntent(activity.getString(R.string.screen_lock_title), reason)
        return if (intent != null) {
            activity.startActivityForResult(intent, requestCode)
            true
        } else {
            false
        }
    }

}
