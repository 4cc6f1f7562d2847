/*
 * Runs the profile screen, which holds a menu of destinations, a header with either the signed-in
 * person's details or a sign-in button, a version label and a share action. onCreate first sends
 * the user to MainActivity if app state is not initialized. Otherwise it builds the layout, wires
 * the list click handler and fills the menu through populateMenu, whose entry order the handler's
 * positions must match. onResume re-runs refreshLoginState every time the screen comes back, so
 * finishing a sign-in in ProfileLoginActivity swaps the button for the profile text.
 */
package mnc.android.zvvticket.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import mnc.android.zvvticket.R
import mnc.android.zvvticket.util.ActionBarHelper
import mnc.android.zvvticket.util.AppState
import mnc.android.zvvticket.util.Util

class ProfileActivity : BaseActivity2() {

    companion object Launcher {
        fun launch(context: Context) {
            context.startActivity(Intent(context, ProfileActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without initialized state, the screen starts the main screen and finishes, and the
        // return skips all layout work below.
        if (!AppState.isInitialized()) {
            MainActivity.launch(this)
            finish()
            return
        }

        setContentView(R.layout.activity_profile)

        Util.applyFonts(this)
        ActionBarHelper.setup(this)

        // Positions 0 to 5 follow the order of the string resources added in populateMenu, so
        // reordering either side needs the same change in the other; for example, position 2 is
        // the archive entry and opens ArchiveActivity.
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // When end of life is reached, populateMenu adds none of the six entries, so any
                // click returns here without navigating.
                if (Util.isEolReached(this@ProfileActivity)) {
                    if ("zvv" != "zvv") {
                        TestTasksActivity.start(this@ProfileActivity)
                    }
                    return
                }

                if (position == 0) {
                    SettingsActivity.start(this@ProfileActivity)
                } else if (position == 1) {
                    ConfigureTravelersActivity.startForResultDefault(this@ProfileActivity)
                } else if (position == 2) {
                    ArchiveActivity.start(this@ProfileActivity)
                } else if (position == 3) {
                    LinesAndZonesActivity.start(this@ProfileActivity)
                } else if (position == 4) {
                    CustomerServiceActivity.start(this@ProfileActivity)
                } else if (position == 5) {
                    AboutActivity.start(this@ProfileActivity)
                } else if (position == 6) {
                    if ("zvv" != "zvv") {
                        TestTasksActivity.start(this@ProfileActivity)
                    }
                }
            }
        }
        // Called after the listener is attached; both rely on the same position order.
        populateMenu()

        findViewById<TextView>(R.id.profile_app_version).apply {
            text = "App-Version 13.2.1"
            setOnClickListener {
                Toast.makeText(this@ProfileActivity, "Built on 2022-06-07 09:42:44+02:00", Toast.LENGTH_LONG).show()
            }
        }

        findViewById<LinearLayout>(R.id.profile_recommand_app).setOnClickListener {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "ZVV-Ticket-App")
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share))
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_menu_title)))
        }

    }

    override fun onResume() {
        super.onResume()
        // Running this on every resume, not only in onCreate, keeps the header current after the
        // user returns from the sign-in screen.
        refreshLoginState()
    }

    private fun refreshLoginState() {
        // Either identity provider check counts as signed in; with neither, the sign-in button is
        // shown instead.
        if (Util.isUsingZvvIdp(this) || Util.isUsingSbbIdp(this)) showProfile()
        else showLoginButton()
    }

    private fun showProfile() {
        val loginBtn = findViewById<Button>(R.id.profile_login)
        loginBtn.visibility = View.GONE

        val mainTraveler = Util.getMainTraveler(this)
        // Signed in before any traveller was set: the personal data the sign-in stored.
        val customer = Util.getNovaCustomer(this)

        // Builds three lines: name, formatted birthdate and customer number. Each value is taken
        // from the main traveller if one exists and from the stored customer otherwise, so with no
        // traveller all three personal values come from the customer.
        findViewById<TextView>(R.id.profile_top_text).apply {
            text = (mainTraveler?.firstname ?: customer.getFirstname()) + " " + (mainTraveler?.lastname ?: customer.getLastname()) + "\n" + Util.dateFormat.format(
                mainTraveler?.birthdate ?: customer.getBirthdate()
            ) + "\n" + Util.getSwisspassCustomerNumber(this@ProfileActivity)
        }
    }

    private fun showLoginButton() {
        val loginBtn = findViewById<Button>(R.id.profile_login)
        loginBtn.visibility = View.VISIBLE

        // This runs on each resume while signed out; setOnClickListener replaces any earlier
        // listener, so only one stays attached.
        findViewById<Button>(R.id.profile_login).setOnClickListener {
            ProfileLoginActivity.Launcher.launch(this@ProfileActivity)
        }
    }

    private fun populateMenu() {
        // Holds string resource IDs in display order; getView resolves the text by position.
        val menuItems = ArrayList<Int>()
        if (!Util.isEolReached(this)) {
            menuItems.addAll(
                listOf(
                    R.string.profile_c0_settings,
                    R.string.profile_c1_travellers,
                    R.string.profile_c2_archive,
                    R.string.profile_c3_linesandzones,
                    R.string.profile_c4_clientservice,
                    R.string.profile_c5_about,
                )
            )
        }
        if ("zvv" != "zvv") {
            menuItems.add(R.string.profile_c6_test)
        }

        // With no entries, the list view is hidden entirely rather than left empty.
        if (menuItems.isEmpty()) {
            findViewById<View>(android.R.id.list).visibility = View.GONE
        }

        // The layout resource 0 is passed because getView inflates its own row layout.
        listAdapter = object : ArrayAdapter<Int?>(this, 0, menuItems) {

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                var v: View? = convertView

                // Only newly inflated rows get fonts applied; recycled rows passed in as
                // convertView already carry them.
                if (v == null) {
                    val vi = LayoutInflater.from(this@ProfileActivity)
                    v = vi.inflate(R.layout.profile_element, null)
                    Util.applyFonts(this@ProfileActivity, v as ViewGroup)
                }

                val tv = v!!.findViewById<TextView>(R.id.profile_element_title)
                // The title is set on every call because a recycled row still shows the previous
                // item's text.
                tv.text = getString(menuItems[position])
                return v
            }
        }
    }
}
