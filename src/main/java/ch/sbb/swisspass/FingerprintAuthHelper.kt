/*
 * Runs a fingerprint authentication through FingerprintManagerCompat, mirrors each callback in an
 * icon and a text view, and reports the outcome to a FingerprintListener after a delay. Instances
 * come only from Factory, which supplies the manager. startListening creates a CancellationSignal
 * and clears selfCancelled. stopListening sets selfCancelled before cancelling, so the error
 * callback that follows is swallowed. Failure, help and error callbacks show a warning state that
 * resetHintRunnable undoes after 1600 ms, and success shows a success state and notifies after
 * 1300 ms.
 */
package ch.sbb.swisspass

import android.graphics.drawable.Drawable
import android.os.Build
import android.widget.ImageView
import android.widget.TextView
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.core.os.CancellationSignal
import org.slf4j.LoggerFactory

class FingerprintAuthHelper private constructor(
        private val fingerPrintManager: FingerprintManagerCompat,
        private val icon: ImageView,
        private val errorText: TextView,
        private val listener: FingerprintListener
) : FingerprintManagerCompat.AuthenticationCallback() {
    /**
     * Captured at construction so resetHint and startListening can restore the icon and color the
     * views had before any callback changed them.
     */
    private val defaultIcon: Drawable = icon.drawable
    private val defaultTextColor = errorText.currentTextColor
    /**
     * One shared instance, so removeCallbacks can drop a pending reset before a new one is posted.
     */
    private var resetHintRunnable: Runnable
    private var selfCancelled = false
    private var cancellationSignal: CancellationSignal? = null

    class Factory(private val fingerPrintManager: FingerprintManagerCompat) {
        fun create(icon: ImageView,
                   errorTextView: TextView,
                   listener: FingerprintListener): FingerprintAuthHelper {
            return FingerprintAuthHelper(fingerPrintManager, icon, errorTextView, listener)
        }
    }

    companion object {
        private val logger = LoggerFactory.getLogger(FingerprintAuthHelper::class.java)
        private val SUCCESS_RESET_DELAY_MS: Long = 1300
        private val ERROR_RESET_DELAY_MS: Long = 1600
    }

    init {

        resetHintRunnable = Runnable { resetHint() }
    }

    private fun resetHint() {
        errorText.setTextColor(defaultTextColor)
        errorText.text = errorText.resources.getString(R.string.fingerprint_hint)
        icon.setImageDrawable(defaultIcon)
    }

    private fun notifyListenerError(errorCode: Int, errorText: CharSequence?) {
        // Checked again when the delayed notification runs, so a stopListening within those 1600
        // ms still suppresses it.
        if (!selfCancelled) {
            listener.onError(errorCode, errorText)
        }
    }

    private fun notifyListenerSuccess() {
        listener.onCancelled()
    }

    /**
     * Each call replaces the pending reset, so the hint returns 1600 ms after the latest message,
     * not the first.
     */
    private fun showError(error: CharSequence?) {
        icon.setImageResource(R.drawable.ic_fingerprint_error)
        errorText.text = error
        val color: Int
        // The getColor overload taking a theme exists from API 23 (M); older releases use the
        // deprecated one-argument form.
        color = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            errorText.resources.getColor(R.color.swisspass_fingerprint_warning_color, null)
        } else {
            @Suppress("DEPRECATION")
            errorText.resources.getColor(R.color.swisspass_fingerprint_warning_color)
        }
        errorText.setTextColor(color)
        // Reset the hint back to default after a delay.
        errorText.removeCallbacks(resetHintRunnable)
        errorText.postDelayed(resetHintRunnable, ERROR_RESET_DELAY_MS)
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
        logger.error("fingerprint authentication error")
        if (selfCancelled) {
            // Don't propagate the error after stopListening().
            return
        }
        showError(errString)
        // The lambda is not kept, so nothing can cancel it; only selfCancelled, read when it runs,
        // stops the notification.
        icon.postDelayed({ notifyListenerError(errorCode, errString) }, ERROR_RESET_DELAY_MS)
    }

    override fun onAuthenticationFailed() {
        logger.error("fingerprint authentication failed")
        showError(icon.resources.getString(R.string.fingerprint_not_recognized))
    }

    override fun onAuthenticationHelp(errorCode: Int, helpString: CharSequence?) {
        logger.info("fingerprint authentication help")
        showError(helpString)
    }

    override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult?) {
        logger.info("fingerprint authentication ok")
        // Drops a pending reset so it cannot overwrite the success state set below.
        errorText.removeCallbacks(resetHintRunnable)
        icon.setImageResource(R.drawable.ic_fingerprint_success)
        val rColor: Int
        rColor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            errorText.resources.getColor(R.color.swisspass_fingerprint_success_color, null)
        } else {
            errorText.resources.getColor(R.color.swisspass_fingerprint_success_color)
        }
        errorText.setTextColor(rColor)
        errorText.text = errorText.resources.getString(R.string.fingerprint_success)
        // As on the error path, the listener hears only after the success state has been visible
        // for 1300 ms.
        icon.postDelayed({ notifyListenerSuccess() }, SUCCESS_RESET_DELAY_MS)
    }

    /**
     * Needs both a sensor and at least one enrolled fingerprint; evaluated afresh and logged on
     * every read.
     */
    val isFingerprintAvailable: Boolean
        get() {
            val isAvailable = fingerPrintManager.isHardwareDetected() && fingerPrintManager.hasEnrolledFingerprints()
            logger.info("fingerprint isAvailable $isAvailable")
            return isAvailable
        }

    fun startListening(cryptoObject: FingerprintManagerCompat.CryptoObject?) {
        // When unavailable nothing starts, so no callback arrives and the listener is not called
        // by this helper.
        if (!isFingerprintAvailable) {
            return
        }
        logger.info("listen fingerprint authentication")
        // A fresh signal on each call; stopListening cancels only the most recent one, and
        // clearing selfCancelled lets later errors reach the listener again.
        cancellationSignal = CancellationSignal()
        selfCancelled = false
        fingerPrintManager.authenticate(cryptoObject, 0 /* flags */, cancellationSignal, this, null)
        icon.setImageDrawable(defaultIcon)
    }

    fun stopListening() {
        logger.info("stop fingerprint authentication")
        // Does nothing when not listening, so a second call has no effect.
        if (cancellationSignal != null) {
            selfCancelled = true
            cancellationSignal!!.cancel()
            cancellationSignal = null
        }
    }

}
