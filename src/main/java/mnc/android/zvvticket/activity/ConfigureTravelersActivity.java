/*
 * Lets the user pick which stored travelers a ticket is for, and doubles as a profile editor when
 * no travel time is passed in. The start methods put the product, limits, travel time and
 * preselected list into the intent, and onCreate and onResume read them and rebuild the traveler
 * rows through refreshTravelerLists and createTravelerView. Each row click goes through
 * onTravelerSelected, which applies the getSelectionProblem rules and the intent limits before
 * changing selectedTravelers. Travelers added or edited in SetTravelerActivity come back through
 * onActivityResult, are stored through Util and are ticked again on the next rebuild through
 * pendingTraveler.
 */
package mnc.android.zvvticket.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.model.NovaCustomer;
import mnc.android.zvvticket.model.Product;
import mnc.android.zvvticket.model.ProductType;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AccessTokenHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.DataHolder;
import mnc.android.zvvticket.util.Logger2;
import mnc.android.zvvticket.util.Traveler;
import mnc.android.zvvticket.util.Util;

public class ConfigureTravelersActivity extends BaseActivity {
    /**
     * Travelers currently ticked. onCreate replaces this list with the intent extra, which is null
     * when the caller passed none, so readers check for null. Matching in contains and remove
     * relies on Traveler.equals.
     */
    ArrayList<Traveler> selectedTravelers = new ArrayList<>();

    /**
     * Static, so shared by every instance: the time of the last successful customer lookup, which
     * lets updateNovaCustomer skip lookups inside the "10m" window even after the screen is
     * reopened.
     */
    private static Long lastNovaUpdate = null;
    /**
     * Static guard so that a second updateNovaCustomer call, from this or another instance, does
     * not start a parallel lookup; it is set before the thread starts and cleared on the UI thread
     * once the result is applied.
     */
    private static boolean updateInProgress = false;
    /**
     * Inflates one traveler row. With a travel time the row is tickable and starts ticked when the
     * traveler is already in selectedTravelers; without one the checkbox is hidden. The action
     * button deletes supplementary travelers, and for the main traveler it is an edit pen only
     * when there is no Swisspass customer number, no stored customer, or no valid halffare on it.
     */
    private View createTravelerView(Traveler traveler, boolean isMainTraveler) {
        final View travelerElement = getLayoutInflater().inflate(R.layout.traveler_element, null);

        ProductType selectedProductType = (ProductType) getIntent().getSerializableExtra("mnc.android.zvvticket.nova.product");
        // Per-row toggle state captured by the click lambda, so every click on this row flips the
        // same holder; a holder is used because a lambda can only capture effectively final
        // locals.
        DataHolder<Boolean> selected = new DataHolder<>(false);
        if(getTravelTime() != null) {
            travelerElement.findViewById(R.id.traveler_element).setOnClickListener(v -> onTravelerSelected(selected, traveler, selectedProductType, travelerElement, v));

            if(selectedTravelers.contains(traveler)) {
                selected.value = true;
                ((ImageView) travelerElement.findViewById(R.id.traveler_element_btn_select)).setImageResource(R.drawable.btn_checkbox_on);
            }

            // auto-select the traveler that was just added or edited
            if(pendingTraveler != null) {
                if(traveler.uuid.equals(pendingTraveler.uuid)) {
                    // performClick runs the full onTravelerSelected checks, so a new traveler who
                    // breaks a rule gets the problem dialog instead of being ticked;
                    // pendingTraveler is cleared only once its row is built.
                    travelerElement.findViewById(R.id.traveler_element).performClick();
                    pendingTraveler = null;
                }
            }
        } else {
            travelerElement.findViewById(R.id.traveler_element_btn_select).setVisibility(View.GONE);
        }

        // A main traveler whose halffare comes from a valid stored customer keeps the layout's
        // button image and gets no click listener, so it cannot be edited from here.
        if(isMainTraveler) {
            if(Util.getSwisspassCustomerNumber(this) == null || Util.getNovaCustomer(this) == null || !Util.getNovaCustomer(this).hasValidHalffare()) {
                ((ImageView) travelerElement.findViewById(R.id.traveler_element_btn_action)).setImageResource(R.drawable.pen);
                travelerElement.findViewById(R.id.traveler_element_btn_action).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Request code 0 tells onActivityResult that the result is the main
                        // traveler.
                        SetTravelerActivity.startForResult(ConfigureTravelersActivity.this, Util.getMainTraveler(ConfigureTravelersActivity.this), true, 0);
                    }
                });
            }
        } else {
            ((ImageView) travelerElement.findViewById(R.id.traveler_element_btn_action)).setImageResource(R.drawable.btn_delete);
            // Only supplementary rows reach this branch, so the listener is always built with
            // mainTraveler false and deletes from the supplementary list after confirmation.
            travelerElement.findViewById(R.id.traveler_element_btn_action).setOnClickListener(new RemoveTravelerClickListener(this, isMainTraveler, traveler));
        }

        ((TextView) travelerElement.findViewById(R.id.traveler_element_title)).setText(traveler.firstname + " " + traveler.lastname);
        ((TextView) travelerElement.findViewById(R.id.traveler_element_description)).setText(Util.dateFormat.format(traveler.birthdate) + ", "
                + getString(traveler.hashalffare || Util.isNotOverSixteen(traveler, getTravelTime()) ? R.string.traveler_halffare_yes : R.string.traveler_halffare_no));

        return travelerElement;
    }

    /**
     * Returns the travel time extra, or null when the intent has no extras or lacks the key; null
     * means profile mode, with no checkboxes and no Next button.
     */
    private Long getTravelTime() {
        return getIntent().getExtras() == null ? null : (Long) getIntent().getExtras().get("mnc.android.zvvticket.at.time");
    }

    /**
     * Returns the string resource of the first rule the traveler breaks for the product, or null
     * if there is none. It is consulted only before ticking, so the size checks count travelers
     * already selected: with 9 ticked a tenth is refused with max_9 whatever the product, and a
     * dog_daypass allows only one. A null product passes every product check.
     */
    public static Integer getSelectionProblem(Activity activity, Traveler traveler, ProductType selectedProductType, List<Traveler> selectedTravelers, long travelTime) {
        if(selectedTravelers != null && selectedTravelers.size() == 9) {
            return R.string.max_9;
        }
        // child_daypass needs a traveler aged six to sixteen at the travel time.
        if(selectedProductType == ProductType.child_daypass && !Util.isSixToSixteen(traveler, travelTime)) {
            return R.string.traveler_select_problem_child_daypass;
        }
        // Halffare daypasses need a traveler who has halffare or is not over sixteen; an adult
        // without halffare is refused.
        if((selectedProductType == ProductType.daypass_for_halffare || selectedProductType == ProductType.daypass_from_9am_for_halffare) && !traveler.hashalffare && !Util.isNotOverSixteen(traveler, travelTime)) {
            return R.string.traveler_select_problem_daypass_for_halffare;
        }
        if(selectedProductType == ProductType.dog_daypass && selectedTravelers != null && selectedTravelers.size() == 1) {
            return R.string.traveler_select_problem_dog_only_one;
        }

        return null;
    }

    /**
     * Handles a row click. Unticking is never checked. Ticking must pass getSelectionProblem, then
     * the amount limit, then the price type limit, and the first failure shows a dialog and leaves
     * the row unticked. After that the checkbox image, selectedTravelers and the Next button are
     * updated together.
     */
    private void onTravelerSelected(DataHolder<Boolean> selected, Traveler traveler, ProductType selectedProductType, View travelerElement, View v) {
        if(!selected.value) {
            Integer selectionProblem = getSelectionProblem(this, traveler, selectedProductType, selectedTravelers, getTravelTime());
            if (selectionProblem != null) {
                dialog = CommonUtils.showEmbeddedTextDialog(this, getString(selectionProblem));
                return;
            }

            if (getIntent().hasExtra("mnc.android.zvvticketing.limit.to.amount")) {
                int amount = getIntent().getIntExtra("mnc.android.zvvticketing.limit.to.amount", 0);
                // With amount 2 and two travelers already ticked, a third is refused; the default
                // 0 is never used because hasExtra was checked first.
                if (selectedTravelers.size() == amount) {
                    dialog = CommonUtils.showEmbeddedTextDialog(this, getString(R.string.traveler_not_enough_space));
                    return;
                }
            }

            // check mixed price type
            Product.PriceType limitToPriceType = (Product.PriceType) getIntent().getExtras().get("mnc.android.zvvticketing.limit.to.price.type");
            // getExtras() is non-null here because rows are clickable only when getTravelTime()
            // found the travel time in the extras. A traveler counts as halffare with halffare
            // held or age not over sixteen.
            if(limitToPriceType != null) {
                boolean halffare = traveler.hashalffare || Util.isNotOverSixteen(traveler, getTravelTime());
                if(!halffare && limitToPriceType == Product.PriceType.reduced) {
                    dialog = CommonUtils.showEmbeddedTextDialog(this, getString(R.string.traveler_half_ticket_full_traveler));
                    return;
                } else if(halffare && limitToPriceType == Product.PriceType.full) {
                    // This case only informs: there is no return, so the traveler is still ticked
                    // after the dialog.
                    dialog = CommonUtils.showEmbeddedTextDialog(this, getString(R.string.traveler_full_ticket_half_traveler));
                }
            }

            // show toddler info
            if (Util.isNewbornToSix(traveler, getTravelTime())) {
                // Also informational; the toddler is still ticked.
                dialog = CommonUtils.showEmbeddedTextDialog(this, getString(R.string.traveler_toddler_info));
            }
        }

        selected.value = !selected.value;
        ((ImageView) travelerElement.findViewById(R.id.traveler_element_btn_select)).setImageResource(selected.value ? R.drawable.btn_checkbox_on : R.drawable.btn_checkbox_off);
        if(selected.value) {
            selectedTravelers.add(traveler);
        } else {
            selectedTravelers.remove(traveler);
        }
        updateNextButton();
    }

    private Traveler pendingTraveler = null;

    /**
     * Opens the screen without extras, so it runs in profile mode; because it uses startActivity,
     * the caller receives no result.
     */
    public static void startForResultDefault(Activity activity) {
        activity.startActivity(new Intent(activity, ConfigureTravelersActivity.class));
    }

    /**
     * Opens the screen for picking travelers for a product at the given time, with the list to
     * preselect; the result reaches the caller's onActivityResult under requestCode.
     */
    public static void startForProduct(Activity activity, ProductType novaProduct, long time, ArrayList<Traveler> selectedTravelers, int requestCode) {
        Intent intent = new Intent(activity, ConfigureTravelersActivity.class);
        intent.putExtra("mnc.android.zvvticket.nova.product", novaProduct);
        intent.putExtra("mnc.android.zvvticket.at.time", time);
        intent.putExtra("mnc.android.zvvticket.selected.travelers", selectedTravelers);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Like startForProduct, but limits the selection to the given price type and to at most amount
     * travelers. These keys are spelled with zvvticketing, and onTravelerSelected reads the same
     * spelling, so both sides must change together.
     */
    public static void startForPriceType(Activity activity, Product.PriceType reduced, int amount, long time, ArrayList<Traveler> selectedTravelers, int requestCode) {
        Intent intent = new Intent(activity, ConfigureTravelersActivity.class);
        intent.putExtra("mnc.android.zvvticketing.limit.to.price.type", reduced);
        intent.putExtra("mnc.android.zvvticketing.limit.to.amount", amount);
        intent.putExtra("mnc.android.zvvticket.at.time", time);
        intent.putExtra("mnc.android.zvvticket.selected.travelers", selectedTravelers);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results that carry extras are handled; a cancelled SetTravelerActivity
        // leaves everything as it was.
        if(data != null && data.getExtras() != null && resultCode == RESULT_OK) {
            final Traveler traveler = (Traveler) data.getExtras().get("traveler");
            // Code 0 replaces the main traveler. The old one is dropped from the selection first,
            // so only the new version, ticked again through pendingTraveler, stays selected.
            if(requestCode == 0) {
                if(Util.getMainTraveler(this) != null && selectedTravelers != null) {
                    selectedTravelers.remove(Util.getMainTraveler(this));
                }
                Util.setMainTraveler(this, traveler);
            } else if(requestCode == 1) {
                // Code 1 appends a new supplementary traveler, stores the list and starts a sync
                // of the changed list.
                List<Traveler> existing = Util.getSupplementaryTravelers(this);
                existing.add(traveler);
                Util.setSupplementaryTravelers(this, existing);

                AccessTokenHelper.INSTANCE.startPlainSync(this);
            }
            // onActivityResult runs before onResume, whose refreshTravelerLists finds this
            // traveler's row and ticks it.
            pendingTraveler = traveler;
        }
    }

    private void onCancelClicked(View v) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Set when onCreate opens SetTravelerActivity because there is no main traveler. The first
     * onResume that still finds none clears it instead of finishing; any later onResume without a
     * main traveler finishes the screen.
     */
    private boolean awaitingMainTraveler = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without initialized app state the screen hands over to MainActivity and closes before
        // any view is set up.
        if(!AppState.isInitialized()) {
            MainActivity.Companion.launch(ConfigureTravelersActivity.this);
            finish();
            return;
        }

        setContentView(R.layout.activity_configure_travelers);
        Util.applyFonts(this);

        ProductType selectedProductType = (ProductType) getIntent().getSerializableExtra("mnc.android.zvvticket.nova.product");
        // dog_daypass gets the dogs title; otherwise a travel time selects the selection title and
        // its absence the profile title.
        ActionBarHelper.setupWithTitleAndCancel(this, selectedProductType == ProductType.dog_daypass ? R.string.configure_nova_travelers_title_dogs : getTravelTime() != null ? R.string.configure_travelers_title : R.string.configure_travelers_from_profile, this::onCancelClicked);
        // Replaces the field's initial empty list; the result is null when the caller passed no
        // list.
        selectedTravelers = (ArrayList<Traveler>) getIntent().getSerializableExtra("mnc.android.zvvticket.selected.travelers");

        findViewById(R.id.configure_travelers_main_set).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SetTravelerActivity.startForResult(ConfigureTravelersActivity.this, null, true, 0);
            }
        });

        findViewById(R.id.configure_travelers_supplementary_new).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SetTravelerActivity.startForResult(ConfigureTravelersActivity.this, null, false, 1);
            }
        });

        if(getTravelTime() == null) { // are we in edit mode?
            findViewById(R.id.configure_travelers_next).setVisibility(View.GONE);
        } else {
            // Next returns the current selectedTravelers under "selected_travelers" with
            // RESULT_OK.
            findViewById(R.id.configure_travelers_next).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent resultData = new Intent();
                    resultData.putExtra("selected_travelers", selectedTravelers);
                    setResult(Activity.RESULT_OK, resultData);
                    finish();
                }
            });
        }

        // With no main traveler the user is sent straight to create one under request code 0;
        // otherwise the stored customer data is refreshed if it is due.
        if (Util.getMainTraveler(this) == null) {
            SetTravelerActivity.startForResult(ConfigureTravelersActivity.this, null, true, 0);
            awaitingMainTraveler = true;
        } else {
            updateNovaCustomer();
        }
    }

    /**
     * Rebuilds both traveler containers from the stored travelers, so it can be called after any
     * change. Old views are removed first so rows are never duplicated, and the first row in each
     * container hides its separator. It is package-private so RemoveTravelerRunnable can call it.
     */
    final void refreshTravelerLists() {
        ((ViewGroup) findViewById(R.id.configure_travelers_main_traveler)).removeAllViews();
        if (Util.getMainTraveler(this) == null) {
            ((ViewGroup) findViewById(R.id.configure_travelers_main_traveler)).setVisibility(View.GONE);
            findViewById(R.id.configure_travelers_main_set).setVisibility(View.VISIBLE);
            findViewById(R.id.configure_travelers_main_is_swisspass).setVisibility(View.GONE);
        } else {
            ((ViewGroup) findViewById(R.id.configure_travelers_main_traveler)).setVisibility(View.VISIBLE);
            findViewById(R.id.configure_travelers_main_set).setVisibility(View.GONE);

            View mainTravelerView = createTravelerView(Util.getMainTraveler(this), true);
            mainTravelerView.findViewById(R.id.traveler_element_sep).setVisibility(View.GONE);
            ((ViewGroup) findViewById(R.id.configure_travelers_main_traveler)).addView(mainTravelerView);

            // The Swisspass marker shows only when a customer number is stored.
            findViewById(R.id.configure_travelers_main_is_swisspass).setVisibility(Util.getSwisspassCustomerNumber(this) == null ? View.GONE : View.VISIBLE);
        }

        ((ViewGroup) findViewById(R.id.configure_travelers_supplementary_travelers)).removeAllViews();
        List<Traveler> supplementaryTravelers = Util.getSupplementaryTravelers(this);
        if (supplementaryTravelers.size() == 0) {
            ((ViewGroup) findViewById(R.id.configure_travelers_supplementary_travelers)).setVisibility(View.GONE);
        } else {
            ((ViewGroup) findViewById(R.id.configure_travelers_supplementary_travelers)).setVisibility(View.VISIBLE);
            boolean first = true;
            for (Traveler t : supplementaryTravelers) {
                View view = createTravelerView(t, false);
                if(first) {
                    view.findViewById(R.id.traveler_element_sep).setVisibility(View.GONE);
                    first = false;
                }
                ((ViewGroup) findViewById(R.id.configure_travelers_supplementary_travelers)).addView(view);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilding on every resume picks up travelers added or edited in SetTravelerActivity and
        // ticks pendingTraveler.
        refreshTravelerLists();
        updateNextButton();

        if (Util.getMainTraveler(this) == null) {
            if (!awaitingMainTraveler) {
                finish();
            } else {
                awaitingMainTraveler = false;
            }
        }
    }

    /**
     * Next is enabled only when at least one traveler is ticked; a null list disables it.
     */
    private void updateNextButton() {
        findViewById(R.id.configure_travelers_next).setEnabled(selectedTravelers != null && selectedTravelers.size() > 0);
    }

    /**
     * Refreshes the stored customer record with ZvvApi.searchCustomer on a background thread. It
     * runs only when a customer is already stored, a Swisspass number and postcode are set, no
     * lookup is running, and the last success is older than the "10m" duration. The result is
     * applied on the UI thread.
     */
    public void updateNovaCustomer() {
        String swisspassCustomerNumber = Util.getSwisspassCustomerNumber(this);
        String swisspassPostcode = Util.getSwisspassPostcode(this);
        if (Util.getNovaCustomer(this) != null && swisspassCustomerNumber != null && swisspassPostcode != null && (lastNovaUpdate == null || System.currentTimeMillis() - lastNovaUpdate > CommonUtils.parseDuration("10m")) && !updateInProgress) {
            updateInProgress = true;
            dialog = CommonUtils.showIndeterminateProgress(this, getText(R.string.please_wait));

            new Thread() {
                public void run() {
                    DataHolder<NovaCustomer> result = new DataHolder<>(new NovaCustomer());
                    // searchCustomer fills result.value, and an error code above 0 means it
                    // failed.
                    final int errorCode = ZvvApi.searchCustomer(ConfigureTravelersActivity.this, swisspassCustomerNumber, swisspassPostcode, result);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (dialog != null) {
                                CommonUtils.dismissSafely(dialog);
                            }

                            // On failure lastNovaUpdate stays unchanged, so the next call retries
                            // instead of waiting out the window.
                            if(errorCode > 0) {
                                Logger2.debug("failed updating nova customer: " + errorCode);
                            } else {
                                lastNovaUpdate = System.currentTimeMillis();
                                Util.setNovaCustomer(ConfigureTravelersActivity.this, result.value);
                            }

                            // Rows are rebuilt in both cases because the main traveler's edit
                            // button and halffare text depend on the stored customer.
                            refreshTravelerLists();
                            updateInProgress = false;
                        }
                    });
                }
            }.start();
        }
    }

}
