/*
 * Runs the SwissPass sign-in chain and links the account to the app's customer profile. login sets
 * up the SDK and requests a login. Each later step runs only when the previous status code maps to
 * success: fetchUserInfo checks the profile, registerAbo looks up the customer and stores it, then
 * either finishes the activity or continues to checkMobileAccountStatus and
 * activateSwissPassMobile. Every SDK callback moves to the UI thread before handleResult. One
 * AlertDialog is passed down the whole chain and is dismissed when an error occurs or the flow
 * ends.
 */
package mnc.android.zvvticket.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import ch.sbb.swisspass.Settings
import ch.sbb.swisspass.SwissPassLoginClient
import ch.sbb.swisspass.SwissPassMobileClient
import ch.sbb.swisspass.TokenResponse
import ch.sbb.swisspass.UserInfoResponse
import ch.sbb.swisspass.SwissPassMobileAccountStatus
import ch.sbb.swisspass.SwissPassMobileAccountStatusResponse
import ch.sbb.swisspass.ResultListener2
import ch.sbb.swisspass.AuthStatus
import ch.sbb.swisspass.LoginScope
import mnc.android.zvvticket.R
import mnc.android.zvvticket.ZvvApi
import mnc.android.zvvticket.activity.AboYesSwisspassQuestionActivity
import mnc.android.zvvticket.activity.ProfileLoginActivity
import mnc.android.zvvticket.activity.ShowSwisspassMobileActivity
import mnc.android.zvvticket.model.NovaCustomer

object SwissPassHelper {
    /**
     * Carried through the whole chain; it picks what registerAbo does after storing the customer
     * and which login screen a -1000 status returns to.
     */
    enum class LoginTarget {
        SwisspassMobile,   // continue with the SwissPass mobile account status check
        Profile            // finish the activity after registration
    }

    /**
     * Turns a status code into an error key, not user-facing text; null means success and happens
     * only for code 0. Any code not listed, e.g. 12345, yields "SPC_UNMAPPED_ERROR".
     */
    private fun errorMessage(status: AuthStatus): String? {
        val errorMessage: String?
        when (status.code) {
            -1000 -> {
                errorMessage = "MY_SPC_ERROR_REFRESH_TOKEN_EXPIRED"
            }
            0 -> {
                errorMessage = null // Indicating success in this function
            }
            20000 -> {
                errorMessage = "SPC_ERROR_IO"
            }
            20001 -> {
                errorMessage = "SPC_ERROR_ACCESS_DENIED"
            }
            20002 -> {
                errorMessage = "SPC_ERROR_CANCELLED"
            }
            20003 -> {
                errorMessage = "SPC_ERROR_NO_WEB_BROWSER_FOUND"
            }
            20004 -> {
                errorMessage = "SPC_ERROR_USER_LOGGED_IN"
            }
            50000 -> {
                errorMessage = "SPC_ERROR_TERMS_NOT_ACCEPTED"
            }
            else -> {
                errorMessage = "SPC_UNMAPPED_ERROR"
            }
        }
        return errorMessage
    }

    /**
     * Every step of the chain funnels its SDK status through here. onComplete runs only when
     * errorMessage returns null (code 0), and in that case the dialog is left open for the next
     * step. Any other code dismisses the dialog and shows at most one message chosen by code.
     */
    private fun handleResult(activity: Activity, dialog: AlertDialog, status: AuthStatus, target: LoginTarget, onComplete: () -> Unit) {
        // validate status
        val stackTrace = CommonUtils.currentStackTrace()
        if (stackTrace.size > 3) {
            val se = stackTrace[3]
            val lineNumber = se.lineNumber
        }

        val errorCause = errorMessage(status)
        if (errorCause != null) {
            // A failure to dismiss is only logged, so the error message below is still shown.
            try {
                dialog.dismiss()
            }
            catch (exc: Exception) {
                Logger2.d("failed dismissing dialog but avoid crashing: " + exc)
            }
            // A cancelled login (20002) or unaccepted terms (50000) just closes the dialog without
            // any message.
            if (status.code == 20002 || status.code == 50000) {
                // nothing to display
            }
            else if (status.code == 20003) {
                CommonUtils.showAlert(activity, "No web browser found.")
            }
            else if (status.code == -1000) {
                // For -1000 the user is sent back to the login screen that matches target:
                // AboYesSwisspassQuestionActivity for SwisspassMobile, ProfileLoginActivity otherwise.
                CommonUtils.showTextDialogWithAction(activity, activity.getString(R.string.zvv_login_expired),
                     Runnable {
                        // go to login again if error
                        if (target == LoginTarget.SwisspassMobile)
                            AboYesSwisspassQuestionActivity.start(activity)
                        else
                            ProfileLoginActivity.launch(activity)
                    }
                )
            }
            else {
                // Every other failure, including 20000, 20001, 20004 and unmapped codes, shows the
                // SDK's own userErrorMessage.
                CommonUtils.showAlert(activity, status.userErrorMessage)
            }
        }
        else {
            onComplete()
        }
    }

    /**
     * Passing the result to errorMessage means TokenResponse is an AuthStatus. The callbacks run
     * on whatever thread the SDK uses, because there is no runOnUiThread here, and onError
     * receives the mapped key, such as "SPC_ERROR_IO".
     */
    fun requestToken(onSuccess: (String) -> Unit, onError: (String) -> Unit) {
        SwissPassLoginClient.getInstance().requestToken(false, object: ResultListener2<TokenResponse> {
            override fun onResult(result: TokenResponse) {
                val errorCause = errorMessage(result)
                if (errorCause != null) {
                    Logger2.d("failure: " + errorCause)
                    onError(errorCause)
                }
                else {
                    // The !! throws if token is null even though the status mapped to success.
                    onSuccess(result.token!!)
                }
            }
        })

    }

    ////////////////////////////////////////////////////////////////////////////
    // 1. LOGIN + GET USER

    fun initSdk(context: Context) {
        val clientId = Global.SWISSPASS_CLIENT_SDK_CLIENTID
        val issuer = Global.SWISSPASS_CLIENT_SDK_PROVIDER
        val redirectAppldp = Global.SWISSPASS_CLIENT_SDK_REDIRECT_APP_URL
        val environment = Global.SWISSPASS_CLIENT_SDK_ENVIRONMENT
        // The login client is set up first because the mobile client is built from
        // SwissPassLoginClient.getInstance().
        val settings = Settings(clientId, issuer, redirectAppldp, environment)
        // Both clients are built from the Global constants on each call.
        SwissPassLoginClient.initialize(context, settings)
        SwissPassMobileClient.initialize(context, SwissPassLoginClient.getInstance())
    }

    fun login(activity: Activity, dialog: AlertDialog, returnTo: LoginTarget) {
        // Because the SDK is set up here, login works without any earlier initSdk call.
        initSdk(activity)
        Util.setTransitIdpUsed(activity, false)

        // A default LoginScope is used, with no scopes configured.
        val scopes: LoginScope = LoginScope()
        SwissPassLoginClient.getInstance().requestLogin(scopes, object : ResultListener2<TokenResponse> {
            override fun onResult(result: TokenResponse) {
                // handleResult touches dialogs and starts activities, so the SDK result is moved
                // to the UI thread first.
                activity.runOnUiThread {
                    // On success the chain continues with fetchUserInfo, keeping the same dialog
                    // and target.
                    handleResult(activity, dialog, result, returnTo)
                    {fetchUserInfo(activity, dialog, returnTo)}
                }
            }
        })
    }

    // Queries the SwissPass mobile account status; activation is requested
    // when the status is ACTIVATION_POSSIBLE or TOO_MANY_ACTIVATION.
    fun checkMobileAccountStatus(activity: Activity, dialog: AlertDialog) {
        // Uses SwissPassMobileClient.getInstance() and does not call initSdk itself, so the mobile
        // client must already be set up, as login does.
        val resultListener = object : ResultListener2<SwissPassMobileAccountStatusResponse> {
            override fun onResult(result: SwissPassMobileAccountStatusResponse) {
                activity.runOnUiThread {
                    handleResult(activity, dialog, result, LoginTarget.SwisspassMobile) {
                        // TOO_MANY_ACTIVATION leads to activation in the same way as
                        // ACTIVATION_POSSIBLE, and the dialog stays open for that step.
                        if (result.status == SwissPassMobileAccountStatus.ACTIVATION_POSSIBLE || result.status == SwissPassMobileAccountStatus.TOO_MANY_ACTIVATION) {
                            activateSwissPassMobile(activity, dialog)
                        }
                        else {
                            // For every other status the dialog is closed first, and then exactly
                            // one message is shown.
                            dialog.dismiss()
                            if (result.status == SwissPassMobileAccountStatus.ACCOUNT_BLOCKED) {
                                CommonUtils.showAlert(activity, activity.getString(R.string.swisspass_mobile_account_blocked))
                            }
                            else if (result.status == SwissPassMobileAccountStatus.NO_SWISSPASSCARD) {
                                // user has no SwissPass Card, can not continue
                                CommonUtils.showAlert(activity, activity.getString(R.string.swisspass_mobile_no_swisspass))
                            }
                            else if (result.status == null) {
                                CommonUtils.showAlert(activity, "No (null) SwissPass mobile account status!")
                            }
                            else {
                                 // Any other non-null status is shown by its enum name, with a
                                 // dismiss-only dialog.
                                 CommonUtils.showTextDialogDismiss(activity, "Unsupported error: " + result.status)
                            }
                        }
                    }
                }
            }
        }
        SwissPassMobileClient.getInstance().requestSwissPassMobileAccountStatus(resultListener)
    }

    /**
     * Called only from checkMobileAccountStatus once the status allows activation; a failed
     * activation goes through handleResult with the SwisspassMobile target.
     */
    private fun activateSwissPassMobile(activity: Activity, dialog: AlertDialog) {
        val resultListener = object : ResultListener2<AuthStatus> {
            override fun onResult(result: AuthStatus) {
                activity.runOnUiThread {
                    handleResult(activity, dialog, result, LoginTarget.SwisspassMobile) {
                        // This is the end of the SwissPass mobile path: the dialog is closed here,
                        // and no later step uses it.
                        dialog.dismiss()
                        ShowSwisspassMobileActivity.start(activity)

                        // The Zalririx login is started only when Zalririx is configured. Its
                        // completion Runnable does nothing.
                        if (Util.isZalririxConfigured(activity)) {
                            ZalririxManager.startLoginWithOption(
                                    activity, true, Runnable {})
                        }
                        ZvvApi.sendInfoAsync("completed SPM activation", null)
                    }
                }
            }
        }
        SwissPassMobileClient.getInstance().requestSwissPassMobileActivation(resultListener);
    }

    ////////////////////////////////////////////////////////////////////////////
    // 2. GET USER INFO

    private fun fetchUserInfo(activity: Activity, dialog: AlertDialog, target: LoginTarget) {
        // As in login, the response is checked by handleResult, so UserInfoResponse is also an
        // AuthStatus.
        val resultListener = object: ResultListener2<UserInfoResponse> {
            override fun onResult(result: UserInfoResponse) {
                activity.runOnUiThread {
                    handleResult(activity, dialog, result, target)
                    {
                        // The fields are checked in a fixed order: userInfo, ckmNumber, zipcode,
                        // tkid. The first missing one closes the dialog, shows its alert and stops
                        // the chain.
                        val userinfo = result.userInfo
                        if (userinfo == null) {
                            dialog.dismiss()
                            CommonUtils.showAlert(activity, "Internal error, no userInfo received!")
                        }
                        else if (userinfo.ckmNumber == null) {
                            dialog.dismiss()
                            CommonUtils.showAlert(activity, "Incomplete customer profile (missing ckm)!")
                        }
                        else if (userinfo.zipcode == null) {
                            dialog.dismiss()
                            CommonUtils.showAlert(activity, "Incomplete customer profile (missing zipcode)!")
                        }
                        else if (userinfo.tkid == null) {
                            dialog.dismiss()
                            CommonUtils.showAlert(activity, "Incomplete customer profile (missing tkid)!")
                        }
                        else {
                            // preset BILLPAY email address
                            if (Util.getEmailForBillPayment(activity) == null) {
                                if (userinfo.contactEmail != null)
                                if (userinfo.contactEmail!!.isNotEmpty())
                                    Util.setEmailForBillPayment(activity, userinfo.contactEmail!!)
                            }
                            // ckmNumber and zipcode were checked for null above, so the !! cannot
                            // throw here.
                            registerAbo(activity, dialog, userinfo.ckmNumber!!, userinfo.zipcode!!, target)
                        }
                    }
                }
            }
        }

        SwissPassLoginClient.getInstance().requestUserInfo(resultListener)
    }

    ////////////////////////////////////////////////////////////////////////////
    // 3. LOGIN ON ZVVAPP PROFILE / ABO

    private fun registerAbo(activity: Activity, dialog: AlertDialog, ckm: String,
                            postcode: String, target: LoginTarget) {
        // The customer lookup runs on a plain background thread, and its outcome is posted back to
        // the UI thread.
        val thread = object : Thread() {
            override fun run() {
                val novaCustomerHolder = NovaCustomer()
                val dataHolder : DataHolder<NovaCustomer> = DataHolder(novaCustomerHolder)
                // try to get customer from server
                val errorStringId = ZvvApi.searchCustomer(activity, ckm, postcode, dataHolder)
                activity.runOnUiThread(object : Runnable {
                    override fun run() {
                        // An id above 0 is an error message resource; 0 or less counts as success.
                        if (errorStringId > 0) {
                            CommonUtils.dismissSafely(dialog)
                            val alertDialog = CommonUtils.showAlertRes(activity, errorStringId)
                            // The error alert is handed to Util.setDialog, while the progress
                            // dialog is closed through dismissSafely.
                            Util.setDialog(activity, alertDialog)
                        } else {
                            // ckm and postcode are saved only after the lookup succeeds, so a
                            // failed lookup leaves the earlier values in place.
                            Util.setSwisspassCustomerNumber(activity, ckm)
                            Util.setSwisspassPostcode(activity, postcode)
                            // The nullable cast passes null on to setNovaCustomer if the holder
                            // holds no NovaCustomer.
                            val customer = dataHolder.value as NovaCustomer?
                            Util.setNovaCustomer(activity, customer)
                            Util.setSbbIdpUsed(activity, true)
                            AccessTokenHelper.startMergeSync(activity)

                            // Only the SwisspassMobile target goes on to the account status check;
                            // Profile finishes the activity right away.
                            if (target == LoginTarget.SwisspassMobile)
                                checkMobileAccountStatus(activity, dialog)
                            else
                                activity.finish()

                            // Sent in both branches, after the next step has been started.
                            ZvvApi.sendInfoAsync("abo registration end swisspass set" + " from " + "SBB SSO", null)
                        }
                    }
                })
            }
        }
        // Returns right away; all later UI work happens in the posted Runnable.
        thread.start()
    }
}
