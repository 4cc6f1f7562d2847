/*
 * Runs one step for a request, chosen by the intent action: open a page in a Custom Tab or
 * browser, answer the terms dialog, or confirm the user by fingerprint or screen lock. The outcome
 * goes back to SwissPassSdk under the request identifier in EXTRA_REQUEST. It arrives through
 * onResult, with 0 for success or an error code, or through onRedirect when the browser returns to
 * the redirect URL. The browserOpened and started flags survive recreation, so the step runs once
 * and a return without a redirect is reported as cancelled.
 */
package ch.sbb.swisspass

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import ch.sbb.spc.swisspass.FingerprintDialogBinding

/**
 * The SDK's screen without a look of its own. It opens the login or a SwissPass page in a Custom Tab
 * or browser and takes the browser's answer at the redirect URL (its intent filter), coming back
 * without one counts as cancelled; it also asks for the SwissPass Mobile terms and for the device
 * lock on reauthentication.
 */
class CustomTabActivity : Activity() {

    /** The browser was opened, so coming back to this screen without an answer is a cancel. */
    private var browserOpened = false
    /**
     * Set on the first resume that runs the action; later resumes, for example after the
     * fingerprint dialog or the screen lock, do nothing.
     */
    private var started = false
    private var shownDialog: AlertDialog? = null
    /**
     * Stops the fingerprint sensor; it is kept so that onDestroy can release the sensor when the
     * screen goes away while the dialog is up.
     */
    private var stopListening: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        browserOpened = savedInstanceState?.getBoolean(KEY_BROWSER_OPENED) ?: false
        started = savedInstanceState?.getBoolean(KEY_STARTED) ?: false
        // A launch that is itself the browser's redirect is handed over and closed before onResume
        // can act on it.
        handleRedirect(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleRedirect(intent)
    }

    private fun handleRedirect(intent: Intent) {
        val uri = intent.data
        if (intent.action == Intent.ACTION_VIEW && uri != null) {
            SwissPassSdk.onRedirect(uri)
            // Calling finish() here makes the following onResume return early on isFinishing, so a
            // redirect is not also reported as cancelled.
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_BROWSER_OPENED, browserOpened)
        // A dialog does not survive recreation, so while one is showing, started is saved as false
        // and the recreated screen runs the action again.
        outState.putBoolean(KEY_STARTED, started && shownDialog?.isShowing != true)
    }

    override fun onDestroy() {
        stopListening?.invoke()
        stopListening = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (isFinishing) return
        if (browserOpened) {
            result(ERROR_CANCELLED)
            return
        }
        if (started) return
        started = true
        val uri: Uri? = intent.getParcelableExtra(EXTRA_URI)
        when (intent.action) {
            ACTION_LAUNCH_CUSTOM_TAB -> openBrowser {
                val customTabsIntent = CustomTabsIntent.Builder().build()
                customTabsIntent.intent.setPackage(intent.getStringExtra(EXTRA_CUSTOM_TAB_PACKAGE))
                customTabsIntent.launchUrl(this, uri!!)
            }
            // An old browser still shows the page, only not in a Custom Tab.
            ACTION_LAUNCH_BROWSER, ACTION_BROWSER_OLD -> openBrowser { startActivity(Intent(Intent.ACTION_VIEW, uri)) }
            ACTION_BROWSER_DISABLED -> result(ERROR_NO_BROWSER)
            ACTION_ACCEPT_AGB -> askAgb(uri.toString())
            ACTION_REAUTHENTICATE -> confirmDeviceLock(intent.getStringExtra(EXTRA_REASON))
            else -> finish()
        }
    }

    private fun openBrowser(open: () -> Unit) {
        try {
            open()
        } catch (e: ActivityNotFoundException) {
            result(ERROR_NO_BROWSER)
            return
        }
        browserOpened = true
        // When SwissPassSdk.onBrowserOpened returns true, the screen closes at once and no cancel
        // can be reported on return; otherwise it stays open to catch the return.
        if (SwissPassSdk.onBrowserOpened(intent.getStringExtra(EXTRA_REQUEST))) finish()
    }

    /**
     * Error, cancel and confirmation outcomes pass through here: the request identifier and the
     * code reach SwissPassSdk, then the screen closes.
     */
    private fun result(code: Int) {
        SwissPassSdk.onResult(intent.getStringExtra(EXTRA_REQUEST), code)
        finish()
    }

    private fun askAgb(url: String) {
        // Accept reports true, while decline and back-press report false; any dismissal, including
        // one after a button, closes the screen.
        shownDialog = AlertDialog.Builder(this)
            .setTitle(R.string.swisspass_sdk_agb_title)
            .setMessage(getString(R.string.swisspass_sdk_agb_message, url))
            .setPositiveButton(R.string.swisspass_sdk_agb_accept) { _, _ -> SecurityElementManager.getInstance().onAgbAnswered(url, true) }
            .setNegativeButton(R.string.swisspass_sdk_agb_decline) { _, _ -> SecurityElementManager.getInstance().onAgbAnswered(url, false) }
            .setOnCancelListener { SecurityElementManager.getInstance().onAgbAnswered(url, false) }
            .setOnDismissListener { finish() }
            .show()
    }

    /**
     * A fingerprint when one is enrolled, else the screen lock; without either the user cannot be
     * confirmed.
     */
    private fun confirmDeviceLock(reason: String?) {
        if (DeviceLockUtils.hasFingerprintPermission(this) && DeviceLockUtils.isFingerprintReady(this)) {
            showFingerprintDialog(reason)
        } else if (!DeviceLockUtils.startDeviceCredentialConfirmation(this, REQUEST_SCREEN_LOCK, reason)) {
            result(ERROR_NO_DEVICE_LOCK)
        }
    }

    private fun showFingerprintDialog(reason: String?) {
        val binding = FingerprintDialogBinding.inflate(layoutInflater)
        binding.fingerprintDescription.text = reason
        val dialog = AlertDialog.Builder(this).setView(binding.root).setCancelable(false).create()
        // The listener's onCancelled is how FingerprintAuthHelper reports a match.
        val helper = FingerprintAuthHelper.Factory(FingerprintManagerCompat.from(this)).create(
            binding.fingerprintIcon, binding.fingerprintStatus, object : FingerprintListener {
                override fun onCancelled() {
                    dialog.dismiss()
                    result(0)
                }

                override fun onError(errorCode: Int, errMsgId: CharSequence?) {
                    dialog.dismiss()
                    result(ERROR_CANCELLED)
                }
            })
        // Stops listening before it reports the cancel, so the sensor is released even though the
        // dialog closes.
        binding.cancelButton.setOnClickListener {
            helper.stopListening()
            dialog.dismiss()
            result(ERROR_CANCELLED)
        }
        shownDialog = dialog
        stopListening = { helper.stopListening() }
        dialog.show()
        helper.startListening(null)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the screen-lock answer is handled: RESULT_OK gives 0, and anything else, including
        // a back press, gives ERROR_CANCELLED.
        if (requestCode == REQUEST_SCREEN_LOCK) result(if (resultCode == RESULT_OK) 0 else ERROR_CANCELLED)
    }

    companion object {
        const val ACTION_LAUNCH_CUSTOM_TAB = "ch.sbb.swisspass.action.LAUNCH_CUSTOM_TAB"
        const val ACTION_LAUNCH_BROWSER = "ch.sbb.swisspass.action.LAUNCH_BROWSER"
        const val ACTION_BROWSER_OLD = "ch.sbb.swisspass.action.BROWSER_OLD"
        const val ACTION_BROWSER_DISABLED = "ch.sbb.swisspass.action.BROWSER_DISABLED"
        const val ACTION_ACCEPT_AGB = "ch.sbb.swisspass.action.ACCEPT_AGB"
        const val ACTION_REAUTHENTICATE = "ch.sbb.swisspass.action.REAUTHENTICATE"
        const val EXTRA_REQUEST = "ch.sbb.swisspass.extra.REQUEST"
        const val EXTRA_CUSTOM_TAB_PACKAGE = "ch.sbb.swisspass.extra.CUSTOM_TAB_PACKAGE"
        const val EXTRA_URI = "ch.sbb.swisspass.extra.URI"
        const val EXTRA_REASON = "ch.sbb.swisspass.extra.REASON"

        private const val KEY_BROWSER_OPENED = "browser_opened"
        private const val KEY_STARTED = "started"
        private const val REQUEST_SCREEN_LOCK = 1
        /**
         * These codes are passed to SwissPassSdk.onResult; 0 stands for success throughout this
         * screen.
         */
        private const val ERROR_CANCELLED = 20002
        private const val ERROR_NO_BROWSER = 20003
        private const val ERROR_NO_DEVICE_LOCK = 20000
    }
}
