/*
 * Offers three ways to link a subscription after a yes on the SwissPass question: ZVV single
 * sign-on through SwisspassAuth, SBB single sign-on through SwissPassHelper, or manual entry in
 * AboSetSwisspassActivity. Both sign-on buttons first store a progress dialog in the inherited
 * dialog field and pass it to their login call. onActivityResult hands results carrying
 * REQUEST_CODE, together with that dialog, to SwisspassAuth.
 */
package mnc.android.zvvticket.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import mnc.android.zvvticket.R
import mnc.android.zvvticket.ZvvApi
import mnc.android.zvvticket.util.ActionBarHelper
import mnc.android.zvvticket.util.AppState
import mnc.android.zvvticket.util.CommonUtils
import mnc.android.zvvticket.util.Logger2
import mnc.android.zvvticket.util.SwisspassAuth
import mnc.android.zvvticket.util.SwissPassHelper
import mnc.android.zvvticket.util.Util

/**
 * User has selected 'yes' on the swisspass question.
 */
class AboYesSwisspassQuestionActivity : BaseActivity() {

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without initialized app state the activity redirects to MainActivity and returns before
        // any setup.
        if (!AppState.isInitialized()) {
            MainActivity.launch(this)
            finish()
            return
        }

        setContentView(R.layout.activity_abo_yes_swisspass_question)
        Util.applyFonts(this)

        ActionBarHelper.setup(this)

        this.findViewById<Button>(R.id.abo_yes_swisspass_question_login_with_zvv)
            .setOnClickListener {
                this.dialog = CommonUtils.showIndeterminateProgress(this, getText(R.string.please_wait))
                ZvvApi.sendInfoAsync("abo registration start ZVV SSO login", null)
                // REQUEST_CODE is passed so that the login result comes back to onActivityResult
                // below with this code.
                SwisspassAuth.INSTANCE.startLogin(this, this.dialog, REQUEST_CODE, SwissPassHelper.LoginTarget.SwisspassMobile)
            }

        this.findViewById<Button>(R.id.abo_yes_swisspass_question_login_with_swisspass)
            .setOnClickListener {
                this.dialog = CommonUtils.showIndeterminateProgress(this, getText(R.string.please_wait))
                ZvvApi.sendInfoAsync("abo registration start SBB SSO login", null)
                // Same target as the ZVV button, but the login runs through SwissPassHelper
                // instead of SwisspassAuth.
                SwissPassHelper.login(this, this.dialog, SwissPassHelper.LoginTarget.SwisspassMobile)
            }

        this.findViewById<Button>(R.id.abo_yes_swisspass_question_as_guest)
            .setOnClickListener {
                AboSetSwisspassActivity.start(this)
            }

    }

    override
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with another request code or with null data are only logged.
        if (requestCode == REQUEST_CODE && data != null) {
            // handleActivityResult needs the progress dialog opened by the ZVV button. Without one,
            // the result is dropped.
            if (this.dialog == null) {
                Logger2.debug("ignore, dialog is null")
            } else {
                SwisspassAuth.INSTANCE.handleActivityResult(this, requestCode, data, this.dialog!!)
            }
        } else {
            Logger2.debug("wtf?")
        }
    }

    companion object {
        fun start(context: Context) =
            context.startActivity(Intent(context, AboYesSwisspassQuestionActivity::class.java))

        /**
         * Request code passed with startActivityForResult(), so that we know on return from activity from which activity we returned.
         */
        val requestCode: Int
            get() = REQUEST_CODE

        /**
         * Shared with callers through the public requestCode getter.
         */
        private const val REQUEST_CODE = 1
    }
}
