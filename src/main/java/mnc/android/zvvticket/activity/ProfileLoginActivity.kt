/*
 * Runs a sign-in chooser screen with two buttons, each showing a progress dialog and then starting
 * a different login flow with LoginTarget.Profile. The first flow runs through SwisspassAuth with
 * Launcher.requestCode, and its result comes back in onActivityResult, which hands the returned
 * intent and the stored dialog to handleActivityResult. The click handlers write the dialog
 * property and the result handler reads it later, so a result that arrives with no dialog is only
 * logged.
 */
package mnc.android.zvvticket.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import mnc.android.zvvticket.R
import mnc.android.zvvticket.ZvvApi
import mnc.android.zvvticket.util.ActionBarHelper
import mnc.android.zvvticket.util.AppState
import mnc.android.zvvticket.util.CommonUtils
import mnc.android.zvvticket.util.Logger2
import mnc.android.zvvticket.util.SwissPassHelper
import mnc.android.zvvticket.util.SwissPassHelper.LoginTarget
import mnc.android.zvvticket.util.SwisspassAuth
import mnc.android.zvvticket.util.Util

class ProfileLoginActivity : BaseActivity() {

    companion object Launcher {
        fun launch(context: Context) {
            context.startActivity(Intent(context, ProfileLoginActivity::class.java))
        }

        /**
         * Shared between the startLogin call and the check in onActivityResult; both must use the
         * same value, 1.
         */
        val requestCode = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!AppState.isInitialized()) {
            MainActivity.launch(this)
            finish()
            return
        }

        setContentView(R.layout.activity_profile_login)

        Util.applyFonts(this)
        ActionBarHelper.setup(this)

        findViewById<Button>(R.id.profile_login_with_zvv).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {

                // Stored in the dialog property before the login starts so the later result
                // handler can pass the same dialog on.
                dialog = CommonUtils.showIndeterminateProgress(
                    this@ProfileLoginActivity,
                    getText(R.string.please_wait)
                )

                // Sends an asynchronous info message; its outcome is not awaited before the login
                // starts.
                ZvvApi.sendInfoAsync("abo registration start ZVV SSO login", null)
                SwisspassAuth.INSTANCE.startLogin(
                    this@ProfileLoginActivity, dialog, requestCode, LoginTarget.Profile
                )
            }
        })

        findViewById<Button>(R.id.profile_login_with_swisspass).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {

                dialog = CommonUtils.showIndeterminateProgress(
                    this@ProfileLoginActivity,
                    getText(R.string.please_wait)
                )

                ZvvApi.sendInfoAsync("abo registration start SBB SSO login", null)

                SwissPassHelper.login(this@ProfileLoginActivity, dialog, LoginTarget.Profile)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only results with request code 1 and non-null data are handled; any other result,
        // including one with null data, just logs at debug level.
        if (requestCode == Launcher.requestCode && data != null) {
            // A local copy lets the null check smart-cast, which a mutable property cannot.
            val dialog = dialog
            if (dialog == null) {
                Logger2.d("ignore, dialog is null")
            } else {
                SwisspassAuth.INSTANCE.handleActivityResult(
                    this,
                    requestCode,
                    data,
                    dialog
                )
            }
        } else {
            Logger2.d("wtf?")
        }

    }
}
