/*
 * Gathers test toggles and reset buttons that change values stored through Util or fields held in
 * AppState. onCreate binds each control to a private handler. Some buttons start enabled only when
 * there is something to reset. Most one-shot handlers do their work, report "done" or a count, and
 * disable their own button for the rest of this screen. Each toggle is first set from the current
 * value and only then given its listener, so that initial setChecked runs no handler. The EOL time
 * appears as a toast on every creation.
 */
package mnc.android.zvvticket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import ch.sbb.swisspass.SwissPassMobileClient;
import ch.sbb.swisspass.AuthStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.ZalririxManager;
import mnc.android.zvvticket.util.SwisspassAuth;
import mnc.android.zvvticket.util.TicketData2;
import mnc.android.zvvticket.util.Util;

public class TestTasksActivity extends BaseTicketActivity {

    /**
     * Writes the toggle state into AppState.forceEolMode. onCreate reads the same field to set the
     * toggle, so the toggle reflects the current value each time the screen opens.
     */
    private void setForceEolMode(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            AppState.forceEolMode = true;
            Toast.makeText(this, "EOL mode forced now", Toast.LENGTH_LONG).show();
        } else {
            AppState.forceEolMode = false;
            Toast.makeText(this, "EOL mode not forced", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The hidden abo list is replaced with an empty list rather than null.
     */
    private void resetHiddenAboList(View v) {
        Util.setHiddenAboList(this, new ArrayList<>());
        CommonUtils.showAlert(this, "done");
        findViewById(R.id.test_tasks_reset_hidden_abo_list).setEnabled(false);
    }

    /**
     * Clears every quaberen flag and the abo, logs out of Zalririx, and clears Zalririx terms
     * acceptance and purchase data. Together these put check-in/check-out back to its unconfigured
     * state.
     */
    private void unconfigureCico(View v) {
        // onCreate enables this button only when onboarding is done, and this first step clears
        // that flag. The button therefore stays disabled when the screen is opened again.
        Util.setQuaberenOnboardingDone(this, false);
        Util.setQuaberenConfigured(this, false);
        Util.setQuaberenSwisspassLinked(this, false);
        Util.setQuaberenCheckedIn(this, false);
        Util.setCustomerRegistered(this, false);
        Util.saveAbo(this, null);
        ZalririxManager.INSTANCE.logout();
        Util.setZalririxTermsAccepted(this, false);
        Util.clearPurchaseData(this);
        CommonUtils.showAlert(this, "done");
        findViewById(R.id.test_tasks_unconfigure_cico).setEnabled(false);
    }

    /**
     * Stores the flag through Util. onCreate restores the toggle from the same stored value.
     */
    private void setShortAboExpirationPushes(CompoundButton buttonView, boolean isChecked) {
        Util.setTestTaskShortAboPushes(this, isChecked);
        if (isChecked) {
            Toast.makeText(this, "Future abo purchases will schedule expiration notifications to be shown after 2m and 3m", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Future abo purchases will schedule expiration notifications to be shown according specs", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A status code of 0 counts as success; anything else is shown as an error code. The logout
     * button is then re-enabled only if SwissPass Mobile is still available.
     */
    private void onSwissPassLogoutDone(AuthStatus authStatus) {
        // The progress dialog opened in logoutSwissPass is dismissed before any alert, so the
        // result is not hidden behind it.
        dialog.dismiss();
        if (authStatus.getCode() == 0) {
            CommonUtils.showAlert(this, "done; if you have any tickets or multicards and you login again, the global login will not work (will choke on already existing tickets/multicards in profile); wipe tickets and multicards to overcome");
        } else {
            CommonUtils.showAlert(this, "error: " + authStatus.getCode());
        }
        findViewById(R.id.test_tasks_swisspass_logout).setEnabled(SwissPassMobileClient.getInstance().isSwissPassMobileAvailable());
    }

    /**
     * runOnUiThread moves the dialog and view updates in onSwissPassLogoutDone onto the main
     * thread, whatever thread the deactivation callback arrives on.
     */
    private void onSwissPassLogoutResult(AuthStatus authStatus) {
        runOnUiThread(() -> onSwissPassLogoutDone(authStatus));
    }

    /**
     * When Util.isUsingZvvIdp is true, SwisspassAuth logs out first and receives the dialog.
     * SwissPass Mobile deactivation is requested in every case, and the dialog closes in
     * onSwissPassLogoutDone when that request reports back.
     */
    private void logoutSwissPass(View v) {
        dialog = CommonUtils.showIndeterminateProgress(this, getText(R.string.please_wait));

        if (Util.isUsingZvvIdp(this)) {
            SwisspassAuth.INSTANCE.logout(this, dialog);
        }

        SwissPassMobileClient.getInstance().requestSwissPassMobileDeactivation(authStatus -> onSwissPassLogoutResult(authStatus));
    }

    /**
     * This button is not gated in onCreate, so it is enabled again each time the screen opens.
     */
    private void resetOfferRateApp(View v) {
        Util.clearOfferPrefs(this);
        CommonUtils.showAlert(this, "done");
        findViewById(R.id.test_tasks_reset_offer_rate_app).setEnabled(false);
    }

    /**
     * Removes every entry that has a ticket object and keeps those whose ticket is null, which
     * wipeNovaTickets removes instead. For example, three entries with one null ticket leave one
     * entry and report "removed 2 tickets".
     */
    private void wipeTickets(View v) {
        List<TicketData2> ticketsList = Util.getTickets(this);
        int removed = 0;

        // Removal goes through the iterator so the list can shrink while it is walked. Removing
        // through the list itself inside this loop fails with the standard java.util lists.
        for (final Iterator<TicketData2> it = ticketsList.iterator(); it.hasNext(); ) {
            TicketData2 ticketData = it.next();
            if (ticketData.ticket != null) {
                it.remove();
                removed++;
            }
        }

        // The filtered list is written back in one call. Nothing stored changes before this point.
        Util.setTicketsInternalRepr(this, ticketsList);

        CommonUtils.showAlert(this, "removed " + removed + " tickets");
        findViewById(R.id.test_tasks_wipe_tickets).setEnabled(false);
    }

    /**
     * The exact complement of wipeTickets: only entries whose ticket is null are removed, and
     * entries with a ticket object stay.
     */
    private void wipeNovaTickets(View v) {
        List<TicketData2> ticketsList = Util.getTickets(this);
        int removed = 0;

        for (final Iterator<TicketData2> it = ticketsList.iterator(); it.hasNext(); ) {
            TicketData2 ticketData = it.next();
            if (ticketData.ticket == null) {
                it.remove();
                removed++;
            }
        }

        Util.setTicketsInternalRepr(this, ticketsList);

        CommonUtils.showAlert(this, "removed " + removed + " nova tickets");
        findViewById(R.id.test_tasks_wipe_nova_tickets).setEnabled(false);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, TestTasksActivity.class));
    }

    /**
     * Clears the customer number, postcode, nova customer and transit IdP state together. onCreate
     * enables this button only while a customer number is stored.
     */
    private void unlinkSwissPass(View v) {
        Util.setSwisspassCustomerNumber(this, null);
        Util.setSwisspassPostcode(this, null);
        Util.setNovaCustomer(this, null);
        Util.setTransitIdpUsed(this, false);
        Util.setTransitIdpAuthState(this, null);
        CommonUtils.showAlert(this, "done");
        findViewById(R.id.test_tasks_unlink_swisspass).setEnabled(false);
    }

    /**
     * The main traveler becomes null and the supplementary list becomes empty. onCreate enables
     * this button only while a main traveler exists.
     */
    private void removeAllTravelers(View v) {
        Util.setMainTraveler(this, null);
        Util.setSupplementaryTravelers(this, new ArrayList<>());
        CommonUtils.showAlert(this, "done");
        findViewById(R.id.test_tasks_remove_all_travelers).setEnabled(false);
    }

    private void wipeMulticards(View v) {
        Util.setMulticards(this, new ArrayList<>());
        CommonUtils.showAlert(this, "done");
        findViewById(R.id.test_tasks_wipe_multicards).setEnabled(false);
    }

    /**
     * Unlike the other button handlers, this one leaves its button enabled, so the archive can be
     * opened again.
     */
    private void archiveAllTickets(View v) {
        ArchiveActivity.startShowingAll(this, true);
    }

    /**
     * onCreate sets this toggle by comparing AppState.offersRefreshAge with parseDuration("10s").
     * The "10s" text must therefore match in both places, or the toggle will show off after a
     * restart of this screen.
     */
    private void setShortOffersRefresh(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            AppState.offersRefreshAge = CommonUtils.parseDuration("10s");
            Toast.makeText(this, "Regional tickets purchases will refresh offers older than 10s", Toast.LENGTH_LONG).show();
        } else {
            AppState.offersRefreshAge = CommonUtils.parseDuration("2m");
            Toast.makeText(this, "Regional tickets purchases will refresh offers older than 2m", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the toggle state into AppState.forceNzObsolete, which onCreate reads back to set the
     * toggle.
     */
    private void setForceNzObsolete(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            AppState.forceNzObsolete = true;
            Toast.makeText(this, "NZ forced obsolete now", Toast.LENGTH_LONG).show();
        } else {
            AppState.forceNzObsolete = false;
            Toast.makeText(this, "NZ not forced obsolete", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Before the app state is initialized, the screen launches MainActivity and closes, and no
        // controls are bound.
        if (!AppState.isInitialized()) {
            MainActivity.Companion.launch(this);
            finish();
            return;
        }

        setContentView(R.layout.activity_test_tasks);
        Util.applyFonts(this);
        ActionBarHelper.setup(this);

        findViewById(R.id.test_tasks_unlink_swisspass).setOnClickListener(v -> unlinkSwissPass(v));
        // Enabled states are computed once here from stored data. They change only when a handler
        // disables its own button, or when the screen is created again.
        findViewById(R.id.test_tasks_unlink_swisspass).setEnabled(Util.getSwisspassCustomerNumber(this) != null);

        findViewById(R.id.test_tasks_remove_all_travelers).setOnClickListener(v -> removeAllTravelers(v));
        findViewById(R.id.test_tasks_remove_all_travelers).setEnabled(Util.getMainTraveler(this) != null);

        findViewById(R.id.test_tasks_unconfigure_cico).setOnClickListener(v -> unconfigureCico(v));
        findViewById(R.id.test_tasks_unconfigure_cico).setEnabled(Util.isQuaberenOnboardingDone(this));

        ((ToggleButton) findViewById(R.id.test_tasks_short_abo_expiration_pushes)).setChecked(Util.isTestTaskShortAboPushes(this));
        ((ToggleButton) findViewById(R.id.test_tasks_short_abo_expiration_pushes)).setOnCheckedChangeListener((buttonView, isChecked) -> setShortAboExpirationPushes(buttonView, isChecked));

        findViewById(R.id.test_tasks_swisspass_logout).setOnClickListener(v -> logoutSwissPass(v));
        findViewById(R.id.test_tasks_swisspass_logout).setEnabled(SwissPassMobileClient.getInstance().isSwissPassMobileAvailable());

        findViewById(R.id.test_tasks_reset_offer_rate_app).setOnClickListener(v -> resetOfferRateApp(v));

        findViewById(R.id.test_tasks_wipe_tickets).setOnClickListener(v -> wipeTickets(v));
        findViewById(R.id.test_tasks_wipe_nova_tickets).setOnClickListener(v -> wipeNovaTickets(v));
        findViewById(R.id.test_tasks_wipe_multicards).setOnClickListener(v -> wipeMulticards(v));

        findViewById(R.id.test_tasks_all_in_archive).setOnClickListener(v -> archiveAllTickets(v));

        ((ToggleButton) findViewById(R.id.test_tasks_short_offers_refresh)).setChecked(AppState.offersRefreshAge == CommonUtils.parseDuration("10s"));
        ((ToggleButton) findViewById(R.id.test_tasks_short_offers_refresh)).setOnCheckedChangeListener((buttonView, isChecked) -> setShortOffersRefresh(buttonView, isChecked));

        ((ToggleButton) findViewById(R.id.test_tasks_force_nz_obsolete)).setChecked(AppState.forceNzObsolete);
        ((ToggleButton) findViewById(R.id.test_tasks_force_nz_obsolete)).setOnCheckedChangeListener((buttonView, isChecked) -> setForceNzObsolete(buttonView, isChecked));

        ((ToggleButton) findViewById(R.id.test_tasks_force_eol_mode)).setChecked(AppState.forceEolMode);
        ((ToggleButton) findViewById(R.id.test_tasks_force_eol_mode)).setOnCheckedChangeListener((buttonView, isChecked) -> setForceEolMode(buttonView, isChecked));

        findViewById(R.id.test_tasks_reset_hidden_abo_list).setOnClickListener(v -> resetHiddenAboList(v));

        // The EOL time from Util.getEolTimeText is shown as a long toast every time the screen is
        // created.
        Toast.makeText(this, "EOL time: " + Util.getEolTimeText(this), Toast.LENGTH_LONG).show();
    }

}
