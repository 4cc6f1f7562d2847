/*
 * Lets the user link a subscription by typing a SwissPass customer id and postcode. Two text
 * watchers format and cap the inputs and call updateSubmitState, which enables the submit button
 * only for complete values. Submitting opens a progress dialog in the inherited dialog field and
 * starts RegistrationThread, which calls ZvvApi.searchCustomer off the main thread. The thread
 * posts RegistrationResultRunnable back to the UI thread, which reads the same dialog field. That
 * runnable shows an error alert, shows an invalid-SwissPass message, or stores the customer data
 * and opens the subscription screen.
 */
package mnc.android.zvvticket.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import mnc.android.zvvticket.R
import mnc.android.zvvticket.ZvvApi
import mnc.android.zvvticket.model.NovaCustomer
import mnc.android.zvvticket.util.ActionBarHelper
import mnc.android.zvvticket.util.AppState
import mnc.android.zvvticket.util.CommonUtils
import mnc.android.zvvticket.util.DataHolder
import mnc.android.zvvticket.util.ZalririxManager
import mnc.android.zvvticket.util.Logger2
import mnc.android.zvvticket.util.Util

class AboSetSwisspassActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without initialized app state the activity hands over to MainActivity and finishes, and
        // the return skips all view setup.
        if (!AppState.isInitialized()) {
            MainActivity.launch(this)
            finish()
            return
        }

        setContentView(R.layout.activity_abo_set_swisspass)
        Util.applyFonts(this)

        ActionBarHelper.setup(this, R.string.set_swisspass_title)

        findViewById<ImageButton>(R.id.set_swisspass_id_info)
            .setOnClickListener {
                // The info overlay is inflated into root_layout only on the first tap. Closing it
                // sets it to GONE rather than removing it, so later taps find it here and just
                // make it visible again.
                if (this.findViewById<RelativeLayout?>(R.id.overlay) != null) {
                    val overlay = findViewById<RelativeLayout>(R.id.overlay)
                    overlay.visibility = View.VISIBLE
                } else {
                    this.layoutInflater.inflate(
                        R.layout.overlay,
                        this.findViewById(R.id.root_layout)
                    )

                    // The close listener is attached only once, when the overlay is first
                    // inflated.
                    findViewById<FrameLayout>(R.id.overlay_complete).setOnClickListener {
                        val overlay = findViewById<RelativeLayout>(R.id.overlay)
                        overlay.visibility = View.GONE
                    }

                    this.layoutInflater.inflate(
                        R.layout.overlay_link_swisspass_expl,
                        this.findViewById(R.id.overlay_content)
                    )

                    // Fonts are applied again because the inflated overlay views did not exist
                    // during the first applyFonts call.
                    Util.applyFonts(this)
                }
            }

        findViewById<EditText>(R.id.set_swisspass_edit_id).addTextChangedListener(object : TextWatcher {
            // Set in onTextChanged and read in afterTextChanged of the same edit, so formatting
            // only happens on edits that add characters.
            private var isAdding = false

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Deletions leave isAdding false, so the user can remove a dash without it being
                // reinserted at once.
                isAdding = count > before
            }

            override fun afterTextChanged(s: Editable) {
                if(isAdding) {
                    // Format the id as groups of three digits separated by dashes
                    val dash = "-"
                    // Dashes are stripped first and then rebuilt. Example: "123-456-78" plus a
                    // typed "9" gives "123456789", then "123-456789", then "123-456-789", and the
                    // trailing-group rule makes "123-456-789-".
                    val withoutDashes = s.toString().replace(dash.toRegex(), "")
                    val groupPattern = "(\\d{3})(\\d)"
                    val groupReplacement = "$1-$2"
                    val firstGroup = withoutDashes.replaceFirst(groupPattern.toRegex(), groupReplacement)
                    val secondGroup = firstGroup.replaceFirst(groupPattern.toRegex(), groupReplacement)
                    val thirdGroup = secondGroup.replaceFirst(groupPattern.toRegex(), groupReplacement)
                    val formatted = thirdGroup.replace("(\\d{3}$)".toRegex(), "$1-")

                    // Changing s re-enters this watcher. On that pass the text is already
                    // formatted, so this check stops the recursion.
                    if (formatted != s.toString()) {
                        s.clear()
                        s.append(formatted)
                    }
                }
                // The cap applies to deletions as well as additions. Thirteen characters is the
                // three-three-three-one digit layout plus its three dashes.
                if (s.length > 13) {
                    s.delete(13, s.length)
                }
                updateSubmitState()
            }
        })

        this.findViewById<EditText>(R.id.set_swisspass_edit_postcode).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Postcode input is cut to at most five characters and checked for submit on every
                // change.
                if (s.length > 5) {
                    s.delete(5, s.length)
                }
                updateSubmitState()
            }
        })

        // Sets the button state for the empty fields. The setText calls below fire the watchers,
        // which recompute it for any prefilled values.
        this.updateSubmitState()

        // A previously stored customer number and its postcode prefill the fields. The number is
        // reformatted by the id watcher as it is set.
        val swisspassCustomerNumber = Util.getSwisspassCustomerNumber(this)
        if (swisspassCustomerNumber != null) {
            findViewById<EditText>(R.id.set_swisspass_edit_id).setText(swisspassCustomerNumber)
            findViewById<EditText>(R.id.set_swisspass_edit_postcode)
                .setText(Util.getSwisspassPostcode(this))
        }

        // Both fields are read at click time. Their lengths were already checked by
        // updateSubmitState, but their contents are not validated further here.
        this.findViewById<Button>(R.id.set_swisspass)
            .setOnClickListener { startRegistration(findViewById<EditText>(R.id.set_swisspass_edit_id).text.toString(), findViewById<EditText>(R.id.set_swisspass_edit_postcode).text.toString()) }

    }

    /**
     * The button is enabled only when the id is exactly 13 characters and the postcode is 4 or 5
     * characters. Only lengths are checked.
     */
    fun updateSubmitState() {
        this.findViewById<Button>(R.id.set_swisspass).isEnabled = (
                this.findViewById<EditText>(R.id.set_swisspass_edit_id).text.length == 13
                        && (
                            this.findViewById<EditText>(R.id.set_swisspass_edit_postcode).text.length == 4
                            || this.findViewById<EditText>(R.id.set_swisspass_edit_postcode).text.length == 5
                        )
        )
    }

    private fun startRegistration(swisspassId: String, postcode: String) {
        // The dialog is kept in the activity field so that RegistrationResultRunnable can dismiss
        // or replace it later.
        this.dialog =
            CommonUtils.showIndeterminateProgress(this, getText(R.string.please_wait))
        RegistrationThread(this, swisspassId, postcode).start()
    }

    companion object {
        fun start(context: Context) =
            context.startActivity(Intent(context, AboSetSwisspassActivity::class.java))
    }

    /**
     * Runs the customer search away from the main thread and hands the result code and filled
     * holder to the UI thread.
     */
    class RegistrationThread(private val activity: AboSetSwisspassActivity, private val swisspassId: String, private val postcode: String) : Thread() {
        override fun run() {
            val customer =
                NovaCustomer()
            // A fresh NovaCustomer is wrapped in a holder passed to searchCustomer, and the result
            // runnable later reads holder.value.
            val holder = DataHolder(customer)
            val resultCode = ZvvApi.searchCustomer(this.activity, swisspassId, postcode, holder)
            this.activity.runOnUiThread(
                RegistrationResultRunnable(this, resultCode, holder)
            )
        }

        class RegistrationResultRunnable(
            private val thread: RegistrationThread,
            private val code: Int,
            private val holder: DataHolder<NovaCustomer>
        ) : Runnable {
            override fun run() {
                // A positive code is treated as an error. The progress dialog is replaced by an
                // alert built from the code, and the user stays on this screen.
                if (this.code > 0) {
                    this.thread.activity.dialog?.let {
                        CommonUtils.dismissSafely(it)
                    }
                    this.thread.activity.dialog =
                        CommonUtils.showAlertRes(this.thread.activity, this.code)
                } else if (this.holder.value.getSwisspassValidity() != "SP_OK") {
                    this.thread.activity.dialog?.let {
                        CommonUtils.dismissSafely(it)
                    }

                    Logger2.error("invalid swisspass: " + this.holder.value.getSwisspassValidity())
                    SimpleMessageActivity.start(this.thread.activity, this.thread.activity.getString(R.string.swisspass_invalid))
                } else {
                    // On success the id is stored as entered, with dashes, together with the
                    // postcode and customer. This is what the prefill in onCreate reads back.
                    Util.setSwisspassCustomerNumber(
                        this.thread.activity,
                        this.thread.swisspassId
                    )
                    Util.setSwisspassPostcode(this.thread.activity, this.thread.postcode)
                    Util.setNovaCustomer(this.thread.activity, this.holder.value)

                    ZvvApi.sendInfoAsync("abo registration end swisspass manually set", null)

                    // Zalririx login starts only when Zalririx is configured, and its completion
                    // callback does nothing.
                    if (Util.isZalririxConfigured(this.thread.activity)) {
                        ZalririxManager
                            .startLoginWithOption(
                                this.thread.activity, true,
                                EmptyRunnable
                            )
                    }

                    this.thread.activity.dialog?.let {
                        CommonUtils.dismissSafely(it)
                    }

                    // The progress dialog is dismissed only after everything is stored and the
                    // Zalririx login is started.
                    ShowSwisspassAboActivity.openAbo(this.thread.activity)
                }
            }

            /**
             * A no-op completion callback for the Zalririx login.
             */
            object EmptyRunnable : Runnable {
                override fun run() {
                }
            }
        }
    }
}
