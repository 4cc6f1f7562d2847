/*
 * Shows the about screen, whose entries each start a FAQ or terms activity. One entry opens the
 * public SwissPass FAQ web page outside the app. Every screen is started through its companion
 * start method, except the web page, which uses an ACTION_VIEW intent.
 */
package mnc.android.zvvticket.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import mnc.android.zvvticket.R
import mnc.android.zvvticket.util.ActionBarHelper
import mnc.android.zvvticket.util.AppState
import mnc.android.zvvticket.util.Util

class AboutActivity : BaseActivity() {

    companion object {
        fun start(context: Context) =
                context.startActivity(Intent(context, AboutActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without initialized app state the screen redirects to MainActivity and finishes before
        // inflating its layout.
        if (!AppState.isInitialized()) {
            MainActivity.launch(this)
            finish()
            return
        }

        setContentView(R.layout.activity_about)
        ActionBarHelper.setup(this)
        Util.applyFonts(this)
        this.findViewById<TextView>(R.id.faq_first)
                .setOnClickListener { FrequentQuestionsFaqAllActivity.start(this) }

        // The second and third FAQ entries open the same Zalririx FAQ activity.
        this.findViewById<TextView>(R.id.faq_second)
                .setOnClickListener { FrequentQuestionsFaqZalririxActivity.start(this) }
        this.findViewById<TextView>(R.id.faq_third)
                .setOnClickListener { FrequentQuestionsFaqZalririxActivity.start(this) }
        this.findViewById<TextView>(R.id.faq_fourth)
                .setOnClickListener {
                    // The FAQ page is not shown inside the app. The view intent lets the system
                    // choose an app that handles the URL.
                    this.startActivity(
                            Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://www.swisspass.ch/faq")
                            )
                    )
                }

        this.findViewById<TextView>(R.id.tac_first)
                .setOnClickListener { TermsAndConditionsAllActivity.start(this) }

        this.findViewById<TextView>(R.id.tac_second)
                .setOnClickListener { TermsAndConditionsZalririxActivity.start(this) }
    }

}
