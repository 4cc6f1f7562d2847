/*
 * Edits one traveler's name, birthdate and half-fare flag. The intent's cico extra (default true)
 * picks the mode. In cico mode the main traveler is loaded and saved, and Zalririx opens from a
 * login callback. Otherwise the traveler passed in is edited and returned through setResult. When
 * Swisspass linking is allowed and a Nova customer exists, onResume replaces the editable fields
 * with the customer's fixed data. The next button is enabled only once first name, last name and a
 * chosen birthdate are present.
 */
package mnc.android.zvvticket.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.UUID;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.model.NovaCustomer;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.ZalririxManager;
import mnc.android.zvvticket.util.Traveler;
import mnc.android.zvvticket.util.Util;

/**
 * Edits a traveler. In cico mode it saves the main traveler and continues to Zalririx; otherwise it
 * returns the traveler as the activity result.
 */
public class SetTravelerActivity extends BaseActivity {

    /* DATA */

    private long birthdate;
    /**
     * The traveler loaded in onCreate: the stored main traveler in cico mode, otherwise the intent
     * extra. It may be null, in which case a new uuid is made on save.
     */
    private Traveler traveler;
    /**
     * Set in onCreate to whether Swisspass linking is allowed. It is always true in cico mode.
     * When true and a Nova customer exists, customer data overrides the typed fields.
     */
    private boolean editingMode = false;

    private void openZalririx() {
        ZalririxActivity.start(SetTravelerActivity.this);
    }

    private void openZalririxFallback() {
        ZalririxActivity.start(SetTravelerActivity.this);
    }

    // saves the traveler, then logs in and opens Zalririx.
    private void saveTraveler() {
        // Keeps the uuid of the loaded traveler; only a new traveler gets a random one.
        String uuid = this.traveler != null ? this.traveler.uuid : UUID.randomUUID().toString();

        // With a Nova customer, the typed name and birthdate are ignored and the customer's data,
        // Swisspass number and technical id are stored. Without one, the two ids are null. Only
        // the half-fare toggle is read in both branches.
        NovaCustomer customer = Util.getNovaCustomer(this);
        if (customer != null) {
            Traveler t = new Traveler(
                    customer.getFirstname(),
                    customer.getLastname(),
                    customer.getBirthdate().getTime(),
                    ((ToggleButton) this.findViewById(R.id.set_traveler_halffare_toggle)).isChecked(),
                    uuid, Util.getSwisspassCustomerNumber(this),
                    customer.getTechnicalId());

            Util.setMainTraveler(this, t);
        } else {
            String firstname = ((EditText)this.findViewById(R.id.set_traveler_edit_firstname)).getText().toString();
            String lastname = ((EditText)this.findViewById(R.id.set_traveler_edit_lastname)).getText().toString();

            Traveler t = new Traveler(
                    firstname,
                    lastname,
                    this.birthdate,
                    ((ToggleButton)this.findViewById(R.id.set_traveler_halffare_toggle)).isChecked(),
                    uuid, null, null);

            Util.setMainTraveler(this, t);
        }
        // The configured case uses startLoginWithOption with false. Both paths open Zalririx only
        // from the login callback.
        if (Util.isZalririxConfigured(this)) {
            ZalririxManager.INSTANCE.startLoginWithOption(this, false, () -> {
                openZalririx();
            });
        } else {
            ZalririxManager.INSTANCE.startLogin(this, () -> {
                openZalririxFallback();
            });
        }
    }

    /**
     * Builds the result traveler for the non-cico mode. The Nova customer's data is used only when
     * linking is allowed and a customer exists; otherwise the typed names and the birthdate field
     * are used.
     */
    private void finishWithTraveler() {
        String firstName;
        String lastName;
        Traveler traveler;

        NovaCustomer customer = Util.getNovaCustomer(this);
        if (this.editingMode && customer != null) {
            firstName = customer.getFirstname();
            lastName = customer.getLastname();
        } else {
            firstName = ((EditText)this.findViewById(R.id.set_traveler_edit_firstname)).getText().toString();
            lastName = ((EditText)this.findViewById(R.id.set_traveler_edit_lastname)).getText().toString();
        }

        // An empty first or last name shows a dialog and keeps the activity open instead of
        // returning a result.
        if (!(firstName.isEmpty() || lastName.isEmpty())) {
            final Intent intent = new Intent();
            // The birthdate starts at the value picked or loaded in onCreate, which defaults to
            // the 1980 date when nothing was chosen.
            long birthdate = this.birthdate;
            if (this.editingMode && customer != null) {
                birthdate = customer.getBirthdate().getTime();
            }
            traveler = new Traveler(
                    firstName,
                    lastName,
                    birthdate,
                    ((ToggleButton)this.findViewById(R.id.set_traveler_halffare_toggle)).isChecked(),
                    this.traveler != null ? this.traveler.uuid : UUID.randomUUID().toString(),
                    this.editingMode && customer != null ? Util.getSwisspassCustomerNumber(this) : null,
                    this.editingMode && customer != null ? customer.getTechnicalId() : null);

            intent.putExtra("traveler", traveler);

            setResult(Activity.RESULT_OK, intent);

            finish();
        } else {
            this.dialog = CommonUtils.showEmbeddedTextDialog(this, "emptiness is sadness");
        }
    }

    /* LIFECYCLE */

    public static void startCico(Context context) {
        // Cico mode: no traveler extra is passed, so onCreate loads the stored main traveler, and
        // linking is always allowed.
        Intent starter = new Intent(context, SetTravelerActivity.class);
        starter.putExtra("mnc.android.zvvticket.cico.mode", true);
        context.startActivity(starter);
    }

    /**
     * Non-cico mode: the caller receives the edited traveler under the "traveler" extra with
     * RESULT_OK. The traveler t may be null to create a new one, and allowLink controls whether
     * the Swisspass link is offered.
     */
    public static void startForResult(Activity source, Traveler t, boolean allowLink, int code) {
        Intent starter = new Intent(source, SetTravelerActivity.class);
        starter.putExtra("mnc.android.zvvticket.cico.mode", false);
        starter.putExtra("mnc.android.zvvticket.swisspass.linkable", allowLink);
        starter.putExtra("mnc.android.zvvticket.traveler", t);
        source.startActivityForResult(starter, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppState.isInitialized()) {
            finish();
            MainActivity.Companion.launch(this);
            return;
        }

        setContentView(R.layout.activity_set_traveler);
        Util.applyFonts(this);
        {
            ActionBarHelper.setup(this, R.string.add_traveler_title);
        }

        // Shared by both name watchers and the date callback. The button's enabled state is
        // recomputed from the current view contents each time rather than tracked separately.
        final Runnable refreshNextState = new Runnable() {
            @Override
            public void run() {
                // The placeholder "wählen" on the birthdate label means no date has been chosen
                // yet, which keeps the button disabled.
                findViewById(R.id.set_traveler_next).setEnabled(
                        !((EditText)findViewById(R.id.set_traveler_edit_firstname)).getText().toString().isEmpty()
                    && !((EditText)findViewById(R.id.set_traveler_edit_lastname)).getText().toString().isEmpty()
                    && !((TextView)findViewById(R.id.set_traveler_birthdate)).getText().toString().equals("wählen")
                );
            }
        };

        ((EditText)this.findViewById(R.id.set_traveler_edit_firstname)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshNextState.run();
            }
        });

        ((EditText)findViewById(R.id.set_traveler_edit_lastname)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshNextState.run();
            }
        });
        // The birthdate gets a default even though the label still shows the placeholder. The
        // picker opens at this date, and saveTraveler without a customer would store it.
        this.birthdate = Util.dateFromFields(1980, 0, 1).getTime();
        {
            ((TextView)findViewById(R.id.set_traveler_birthdate)).setText("wählen");
            findViewById(R.id.set_traveler_birthdate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.DatePickerFragment f = Util.createDatePicker(new Util.DatePickerCallback() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                            // The chosen date is normalised to midnight before it is stored and
                            // shown.
                            long now = Util.dateAtMidnight(year, month, dayOfMonth).getTime();
                            SetTravelerActivity.this.birthdate = now;
                            ((TextView)SetTravelerActivity.this.findViewById(R.id.set_traveler_birthdate)).setText(Util.dateFormat.format(SetTravelerActivity.this.birthdate));

                            Util.AgeCategory category = Util.getTravelerAgeCategory(SetTravelerActivity.this.birthdate, Util.getCurrentTimeMillis());
                            // Travelers not in the OverSixteen category cannot have half fare, so
                            // the toggle is cleared and disabled. Choosing an older date later
                            // enables it again.
                            if (category != Util.AgeCategory.OverSixteen) {
                                ((ToggleButton) SetTravelerActivity.this.findViewById(R.id.set_traveler_halffare_toggle)).setChecked(false);
                                ((ToggleButton) SetTravelerActivity.this.findViewById(R.id.set_traveler_halffare_toggle)).setEnabled(false);
                            } else {
                                ((ToggleButton) SetTravelerActivity.this.findViewById(R.id.set_traveler_halffare_toggle)).setEnabled(true);
                            }

                            refreshNextState.run();
                        }
                    });

                    // The picker takes its position as an offset from the start of today. For
                    // example, a birthdate 30 days before today gives minus 30 days in
                    // milliseconds, and 0 as the maximum offset corresponds to today's start.
                    f.setOffsetMillis(SetTravelerActivity.this.birthdate - Util.getTodayStartMillis());
                    f.setMaxOffsetMillis(0);
                    f.show(getFragmentManager(), "datePicker");
                }
            });
        }

        // A missing extra counts as cico mode. startCico passes true and startForResult passes
        // false.
        final boolean booleanExtra = getIntent().getBooleanExtra("mnc.android.zvvticket.cico.mode", true);
        {
            Intent intent = getIntent();

            // Linking is allowed in cico mode, and outside it unless the caller passed allowLink
            // false.
            boolean linkable = true;
            if (!booleanExtra) {
                if (!intent.getBooleanExtra("mnc.android.zvvticket.swisspass.linkable", true)) {
                    linkable = false;
                }
            }
            this.editingMode = linkable;
            if (this.editingMode) {
                findViewById(R.id.set_traveler_link_swisspass).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinkSwisspassActivity.startWithCicoMode(SetTravelerActivity.this, booleanExtra);
                    }
                });
            } else {
                findViewById(R.id.set_traveler_link_swisspass).setVisibility(View.GONE);
            }
        }
        // The button starts disabled and is enabled later by refreshNextState or onResume.
        findViewById(R.id.set_traveler_next).setEnabled(false);

        if (booleanExtra) {
            this.traveler = Util.getMainTraveler(this);
        } else {
            // getExtras() is dereferenced directly, so this mode expects the activity to have been
            // started through startForResult. The traveler extra itself may be null.
            this.traveler = (Traveler)getIntent().getExtras().get("mnc.android.zvvticket.traveler");
        }

        if (this.traveler != null) {
            ((EditText) findViewById(R.id.set_traveler_edit_firstname)).setText(traveler.firstname);
            ((EditText) findViewById(R.id.set_traveler_edit_lastname)).setText(traveler.lastname);
            this.birthdate = traveler.birthdate;
            Util.AgeCategory ageCategory = Util.getTravelerAgeCategory(this.birthdate, Util.getCurrentTimeMillis());
            // For a loaded traveler who is not over sixteen, half fare is forced off regardless of
            // the stored flag. Otherwise the toggle shows the stored value.
            if (ageCategory != Util.AgeCategory.OverSixteen) {
                {
                    ((ToggleButton) findViewById(R.id.set_traveler_halffare_toggle)).setChecked(false);
                }
                ((ToggleButton)findViewById(R.id.set_traveler_halffare_toggle)).setEnabled(false);
            } else {
                ((ToggleButton)findViewById(R.id.set_traveler_halffare_toggle)).setChecked(this.traveler.hashalffare);
            }
            ((TextView)findViewById(R.id.set_traveler_birthdate)).setText(Util.dateFormat.format(this.birthdate));
            // Run once here so a loaded traveler with names and a date enables the button
            // immediately.
            refreshNextState.run();
        }

        // outside of cico mode the button saves the traveler instead of continuing
        if (!this.getIntent().getBooleanExtra("mnc.android.zvvticket.cico.mode", true)) {
            ((TextView)findViewById(R.id.set_traveler_next)).setText("Speichern");
        }

        findViewById(R.id.set_traveler_next).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The mode is read from the intent again at click time, with the same default of
                // true as in onCreate.
                if (SetTravelerActivity.this.getIntent().getBooleanExtra("mnc.android.zvvticket.cico.mode", true)) {
                    saveTraveler();
                } else {
                    finishWithTraveler();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs when the user returns from LinkSwisspassActivity, so a customer
        // linked there takes over the fields at that point.
        NovaCustomer customer = Util.getNovaCustomer(this);
        if (this.editingMode && customer != null) {
            findViewById(R.id.set_traveler_link_swisspass).setVisibility(View.GONE);
            findViewById(R.id.set_traveler_swisspass_number_container).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.set_traveler_swisspass_number)).setText(Util.getSwisspassCustomerNumber(this));
            ((TextView)findViewById(R.id.set_traveler_fixed_firstname)).setText(customer.getFirstname());
            ((TextView)findViewById(R.id.set_traveler_fixed_firstname)).setVisibility(View.VISIBLE);
            ((EditText)findViewById(R.id.set_traveler_edit_firstname)).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.set_traveler_fixed_lastname)).setText(customer.getLastname());
            ((TextView)findViewById(R.id.set_traveler_fixed_lastname)).setVisibility(View.VISIBLE);
            ((EditText)findViewById(R.id.set_traveler_edit_lastname)).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.set_traveler_fixed_birthdate)).setText(Util.dateFormat.format(customer.getBirthdate()));
            ((TextView)findViewById(R.id.set_traveler_fixed_birthdate)).setVisibility(View.VISIBLE);
            findViewById(R.id.set_traveler_edit_birthdate).setVisibility(View.GONE);
            // A valid half fare on the customer is forced on and locked. Otherwise the toggle
            // keeps whatever onCreate or the user set.
            if (customer.hasValidHalffare()) {
                ((ToggleButton)findViewById(R.id.set_traveler_halffare_toggle)).setChecked(true);
                ((ToggleButton)findViewById(R.id.set_traveler_halffare_toggle)).setEnabled(false);
            }

            // The button is enabled unconditionally here, because the fixed customer values
            // replace the fields that refreshNextState checks.
            findViewById(R.id.set_traveler_next).setEnabled(true);
        }
    }
}
