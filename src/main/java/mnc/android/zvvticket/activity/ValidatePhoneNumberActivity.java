/*
 * Lets the user enter the code sent to a phone number and submits it, together with the stored
 * multicards' transaction tokens, through ZvvApi.validatePhoneNumber. The button handler gathers
 * the tokens on the UI thread and shows a progress dialog. It then gets auth tokens on a worker
 * thread, runs the request on a further thread, and handles the result back on the UI thread. On
 * success, any records placed in multicardsToMigrate are merged into the stored multicards and a
 * sync is started.
 */
package mnc.android.zvvticket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.model.TicketDecoder;
import mnc.android.zvvticket.util.AccessTokenHelper;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.TicketData2;
import mnc.android.zvvticket.util.TicketRecord;
import mnc.android.zvvticket.util.Util;

public class ValidatePhoneNumberActivity extends BaseActivity {

    /**
     * The number travels as an intent extra that the click handler reads back when the code is
     * submitted.
     */
    public static void launch(Context context, String phoneNumber) {
        Intent i = new Intent(context, ValidatePhoneNumberActivity.class);
        i.putExtra("mnc.android.zvvticket.phone.number", phoneNumber);
        context.startActivity(i);
    }
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppState.isInitialized()) {
            MainActivity.Companion.launch(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_validate_phone_number);
        Util.applyFonts(this);
        ActionBarHelper.setup(this, R.string.enter_code_title);
        findViewById(R.id.validate_phone_number_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNumber = getIntent().getStringExtra("mnc.android.zvvticket.phone.number");
                String code = ((EditText) findViewById(R.id.validate_phone_number_value)).getText().toString();
                List<String> transactionAccessTokens = new ArrayList<>();
                List<String> inProgressMulticardTransactions = new ArrayList<>();
                // Passed in empty and read only after the request returns, so whatever records the
                // call puts in it are what gets merged.
                List<TicketRecord> multicardsToMigrate = new ArrayList<>();
                // Removed records are skipped; records holding a ticket are sent as plain tokens,
                // and records without one are sent as token/secret pairs.
                for (TicketRecord t : Util.getMulticards(ValidatePhoneNumberActivity.this)) {
                    if (t.removed) continue;
                    if (t.ticket != null)
                        transactionAccessTokens.add(t.transactionAccessToken);
                    else
                        inProgressMulticardTransactions.add(t.transactionAccessToken + "/" + t.secret);
                }
                dialog = CommonUtils.showIndeterminateProgress(ValidatePhoneNumberActivity.this, getText(R.string.please_wait));
                new Thread() {
                    @Override
                    public void run() {
                        // withAuthToken hands both tokens to the callback, which starts another
                        // thread for the request; the callback returns Unit.INSTANCE because it is
                        // a Kotlin function type.
                        AccessTokenHelper.INSTANCE.withAuthToken(ValidatePhoneNumberActivity.this, (accessToken, platformAuthToken) -> {
                            new Thread() {
                                @Override
                                public void run() {
                                    int result = ZvvApi.validatePhoneNumber(ValidatePhoneNumberActivity.this, phoneNumber, code, transactionAccessTokens, inProgressMulticardTransactions, multicardsToMigrate, accessToken, platformAuthToken);
                                    // Dialog and storage changes are made on the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (dialog != null)
                                                CommonUtils.dismissSafely(dialog);
                                            // A positive result is passed to showAlertRes as the
                                            // error to display; zero or less counts as success.
                                            if (result > 0) {
                                                dialog = CommonUtils.showAlertRes(ValidatePhoneNumberActivity.this, result);
                                            } else {
                                                boolean changed = false;
                                                List<TicketRecord> records = Util.getMulticards(ValidatePhoneNumberActivity.this);
                                                // Records are matched by transactionAccessToken. A
                                                // match is marked not removed and gains each old
                                                // date it lacks, unless one of its current tickets
                                                // already has that date: incoming old dates 10 and
                                                // 20 against a stored record with old date 10 and a
                                                // ticket dated 20 add nothing.
                                                for (TicketRecord t : multicardsToMigrate) {
                                                    boolean alreadyInInternalRepresentation = false;
                                                    for (TicketRecord u : records) {
                                                        if (t.transactionAccessToken.equals(u.transactionAccessToken)) {
                                                            u.removed = false;
                                                            for (int date : t.oldTickets) {
                                                                if (!u.oldTickets.contains(date)) {
                                                                    boolean found = false;
                                                                    for (TicketData2 v : u.tickets)
                                                                        if (TicketDecoder.decode(v.ticket).getDate() == date)
                                                                            found = true;
                                                                    if (!found)
                                                                        u.oldTickets.add(date);
                                                                }
                                                            }
                                                            alreadyInInternalRepresentation = true;
                                                            changed = true;
                                                            break;
                                                        }
                                                    }
                                                    // With no match, the whole incoming record is
                                                    // appended.
                                                    if (alreadyInInternalRepresentation) continue;
                                                    records.add(t);
                                                    changed = true;
                                                }
                                                // Storage is written only when a record was updated
                                                // or added.
                                                if (changed)
                                                    Util.setMulticards(ValidatePhoneNumberActivity.this, records);
                                                // Confirming the dialog closes the activity, while
                                                // the sync starts right away without waiting for it.
                                                dialog = CommonUtils.showDialogWithListener(ValidatePhoneNumberActivity.this, getString(R.string.validatephonenumber_ok), (dialogInterface, i) -> finish());
                                                AccessTokenHelper.INSTANCE.startPlainSync(ValidatePhoneNumberActivity.this);
                                            }
                                        }
                                    });
                                }
                            }.start();
                            return Unit.INSTANCE;
                        });
                    }
                }.start();
            }
        });
    }
}
