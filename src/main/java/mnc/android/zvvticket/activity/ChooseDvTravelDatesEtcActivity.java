/*
 * Collects the travel details for one ticket product before offers are fetched: the start date, an
 * optional return date, the class, the travelers and, for the dog day pass, a number of dogs. The
 * start methods put the product, optional stop ids and names and an optional start time into the
 * intent. onCreate reads them back, shapes the screen for the product and wires the controls. The
 * fields hold the current choice and are read directly by NextClickListener, ValidationThread and
 * ValidationResultRunnable, which take over when Next is pressed.
 */
package mnc.android.zvvticket.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.model.ProductType;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.StopDatabaseHelper;
import mnc.android.zvvticket.util.Traveler;
import mnc.android.zvvticket.util.Util;

public class ChooseDvTravelDatesEtcActivity extends BaseActivity {
	/**
	 * Read from the intent extra in onCreate; it picks the title, which rows are shown, the picker
	 * limits and which travelers may be selected.
	 */
	ProductType product;
	/**
	 * Start date as epoch milliseconds; the date pickers work with offsets from
	 * Util.getTodayStartMillis(), and a change here pulls validReturn back into range.
	 */
	Long validFrom;
	/**
	 * Kept at or after validFrom, but only sent to the server while the return row is visible, see
	 * NextClickListener.
	 */
	Long validReturn;
	/**
	 * Starts at 2, but onCreate sets it from the saved ticket class through a performClick, even
	 * for products whose class choice is hidden.
	 */
	int travelClass = 2;
	/**
	 * Current traveler selection; it is replaced by the result of ConfigureTravelersActivity or
	 * filtered after a cancel, and when it is empty Next opens the traveler screen instead of
	 * fetching offers.
	 */
	ArrayList<Traveler> travelers = new ArrayList<Traveler>();

	/**
	 * The extra keys written here are the ones onCreate, ValidationThread and
	 * ValidationResultRunnable read back, so a renamed key must change in all of them.
	 */
	public static void startForRoute(Context c, int didokFrom, String fromZoneName, int didokTo, String toZoneName, ProductType product) {
		Intent i = new Intent(c, ChooseDvTravelDatesEtcActivity.class);
		i.putExtra("mnc.android.zvvticket.didok.from", didokFrom);
		i.putExtra("mnc.android.zvvticket.from.name", fromZoneName);
		i.putExtra("mnc.android.zvvticket.didok.to", didokTo);
		i.putExtra("mnc.android.zvvticket.to.name", toZoneName);
		i.putExtra("mnc.android.zvvticket.product", product);
		c.startActivity(i);
	}

	/**
	 * Same as startForRoute plus a start time, which onCreate uses as validFrom instead of the
	 * start of today.
	 */
	public static void startForRouteAtTime(Context c, int didokFrom, String fromZoneName, int didokTo, String toZoneName, ProductType product, Long time) {
		Intent i = new Intent(c, ChooseDvTravelDatesEtcActivity.class);
		i.putExtra("mnc.android.zvvticket.didok.from", didokFrom);
		i.putExtra("mnc.android.zvvticket.from.name", fromZoneName);
		i.putExtra("mnc.android.zvvticket.didok.to", didokTo);
		i.putExtra("mnc.android.zvvticket.to.name", toZoneName);
		i.putExtra("mnc.android.zvvticket.product", product);
		i.putExtra("mnc.android.zvvticket.travel.datetime", time);
		c.startActivity(i);
	}

	public static void startForProduct(Context c, ProductType product) {
		// The -1 ids mean no stops: the request then omits didok_from and didok_to, and the result
		// skips the via selection.
		startForRoute(c, -1, null, -1, null, product);
	}

	private void refreshTravelers() {
		// Redraws the traveler summary and button from the current list and validFrom; the flag is
		// true only for nachtzuschlag and velo_daypass. Call it after either value changes.
		Util.updateTravelerViews(travelers, (TextView) findViewById(R.id.choose_nova_travel_dates_etc_travelers_info), findViewById(R.id.choose_nova_travel_dates_etc_travelers_full), (TextView) findViewById(R.id.choose_nova_travel_dates_etc_travelers_full_name), (TextView) findViewById(R.id.choose_nova_travel_dates_etc_travelers_full_detail), findViewById(R.id.choose_nova_travel_dates_etc_travelers_reduced), (TextView) findViewById(R.id.choose_nova_travel_dates_etc_travelers_reduced_detail), (Button) findViewById(R.id.choose_nova_travel_dates_etc_travelers_button), validFrom, product == ProductType.nachtzuschlag || product == ProductType.velo_daypass, false, null,
			null);
	}

	/**
	 * Receives the result of ConfigureTravelersActivity, which the travelers button and
	 * NextClickListener start with request code 0; the request code itself is not checked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null && data.getExtras() != null && resultCode == Activity.RESULT_OK) {
			// On OK the returned list replaces the selection as a whole.
			travelers = (ArrayList) data.getExtras().get("selected_travelers");
			refreshTravelers();
		} else {
			// User has canceled configuring the travelers, so we might need to
			// remove some again
			ArrayList<Traveler> newSelectedTravelers = new ArrayList<Traveler>();
			// The stored supplementary travelers plus the main traveler make up the pool that a
			// kept traveler must match.
			List<Traveler> allTravelers = Util.getSupplementaryTravelers(this);
			allTravelers.add(Util.getMainTraveler(this));

			for (Traveler selectedTraveler : travelers) {
				for (Traveler mainOrSupplementaryTraveler : allTravelers) {
					// A selected traveler survives only if it equals a stored one and still has no
					// selection problem for this product at validFrom; the stored instance is
					// kept, and the break stops a second copy being added when the pool holds two
					// equal travelers.
					if (selectedTraveler.equals(mainOrSupplementaryTraveler)) {
						if (ConfigureTravelersActivity.getSelectionProblem(this, selectedTraveler, product, null, validFrom) == null) {
							// No problem, we may keep this traveler as selected
							newSelectedTravelers.add(mainOrSupplementaryTraveler);
							break;
						}
					}
				}
			}
			travelers = newSelectedTravelers;
		}

		// Runs on both paths so the views match the final list.
		refreshTravelers();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the app state is not initialized, the main activity is launched and this one
		// finished; the return skips all view setup below.
		if (!AppState.isInitialized()) {
			MainActivity.Companion.launch(this);
			finish();
			return;
		}

		setContentView(R.layout.activity_choose_dv_travel_dates_etc);
		Util.applyFonts(this);
		product = (ProductType) getIntent().getSerializableExtra("mnc.android.zvvticket.product");
		// Route products (normal and city tickets) get the longer title, all others the date-only
		// title.
		ActionBarHelper.setup(this, product == ProductType.normal_ticket || product == ProductType.city_ticket ? R.string.choose_nova_travel_date_and_more : R.string.choose_nova_travel_date);

		// Set up the travelers button
		((Button) findViewById(R.id.choose_nova_travel_dates_etc_travelers_button)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ConfigureTravelersActivity.startForProduct(ChooseDvTravelDatesEtcActivity.this, product, validFrom, travelers, 0);
			}
		});

		// Final so the dog buttons and NextClickListener can share it; its text is the dog count
		// and is parsed as an int, so it must stay a plain number.
		final TextView dogAmount = findViewById(R.id.choose_nova_travel_dates_etc_dog_amount);

		// For route products the from and to labels show the stop name looked up by stop id, with
		// the passed zone name given to defaultIfEmpty as the alternative.
		if (product == ProductType.normal_ticket || product == ProductType.city_ticket) {
			((TextView) findViewById(R.id.choose_nova_travel_dates_etc_from)).setText(CommonUtils.defaultIfEmpty(StopDatabaseHelper.getStopName(this, getIntent().getIntExtra("mnc.android.zvvticket.didok.from", -1)), getIntent().getStringExtra("mnc.android.zvvticket.from.name")));
			((TextView) findViewById(R.id.choose_nova_travel_dates_etc_to)).setText(CommonUtils.defaultIfEmpty(StopDatabaseHelper.getStopName(this, getIntent().getIntExtra("mnc.android.zvvticket.didok.to", -1)), getIntent().getStringExtra("mnc.android.zvvticket.to.name")));
			// The product title is hidden because the route labels take its place.
			findViewById(R.id.choose_nova_travel_dates_etc_title).setVisibility(View.GONE);
		} else {
			// Day products get a fixed title per type; the dog day pass also shows the dog count
			// controls, starting at one dog.
			if (product == ProductType.child_daypass) {
				((TextView) findViewById(R.id.choose_nova_travel_dates_etc_title)).setText("Kindertageskarte");
				findViewById(R.id.choose_nova_travel_dates_etc_child_info).setVisibility(View.VISIBLE);
			} else if (product == ProductType.daypass_for_halffare) {
				((TextView) findViewById(R.id.choose_nova_travel_dates_etc_title)).setText("Tageskarte zum Halbtax");
			} else if (product == ProductType.daypass_from_9am_for_halffare) {
				((TextView) findViewById(R.id.choose_nova_travel_dates_etc_title)).setText("9-Uhr-Karte zum Halbtax");
			} else if (product == ProductType.velo_daypass) {
				((TextView) findViewById(R.id.choose_nova_travel_dates_etc_title)).setText("Velo-Tageskarte");
			} else if (product == ProductType.dog_daypass) {
				((TextView) findViewById(R.id.choose_nova_travel_dates_etc_title)).setText("Hundetageskarte");
				findViewById(R.id.choose_nova_travel_dates_etc_dog_title).setVisibility(View.VISIBLE);
				findViewById(R.id.choose_nova_travel_dates_etc_dog_amounts).setVisibility(View.VISIBLE);
				dogAmount.setText("1");
			} else if (product == ProductType.surcharge_daypass) {
				((TextView) findViewById(R.id.choose_nova_travel_dates_etc_title)).setText("Tagesklassenwechsel");
			} else if (product == ProductType.surcharge_from_9am) {
				((TextView) findViewById(R.id.choose_nova_travel_dates_etc_title)).setText("Klassenwechsel ab 9 Uhr");
			}

			// Day products have no route, single/return choice or class choice, so those rows are
			// hidden; the single or return state and travelClass are still set by the performClick
			// calls below.
			findViewById(R.id.choose_nova_travel_dates_etc_from_to).setVisibility(View.GONE);
			findViewById(R.id.choose_nova_travel_dates_etc_single_or_return).setVisibility(View.GONE);
			findViewById(R.id.choose_nova_travel_dates_etc_klasse_choice).setVisibility(View.GONE);
		}

		((Button) findViewById(R.id.choose_nova_travel_dates_etc_dog_one_less)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int nowDogs = Integer.parseInt(dogAmount.getText().toString());
				// Decrement with a floor of zero: from 0 the count would become -1 and is reset to
				// 0, from 3 it becomes 2.
				if (--nowDogs == -1) {
					nowDogs = 0;
				}
				dogAmount.setText(String.valueOf(nowDogs));
			}
		});

		((Button) findViewById(R.id.choose_nova_travel_dates_etc_dog_one_more)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The count has no upper limit.
				int nowDogs = Integer.parseInt(dogAmount.getText().toString()) + 1;
				dogAmount.setText(String.valueOf(nowDogs));
			}
		});

		((Button) findViewById(R.id.choose_nova_travel_dates_etc_single)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hiding the return row is what marks a single trip: NextClickListener sends a
				// return date only while this row is visible.
				findViewById(R.id.choose_nova_travel_dates_etc_valid_return).setVisibility(View.GONE);
				// Route products label the date as a single trip, day products with the
				// day-validity text.
				if (product == ProductType.normal_ticket || product == ProductType.city_ticket) {
					((TextView) findViewById(R.id.choose_nova_travel_dates_etc_valid_from_text)).setText("Einfache Fahrt");
				} else {
					((TextView) findViewById(R.id.choose_nova_travel_dates_etc_valid_from_text)).setText(getString(R.string.nova_travel_single_dayvalidity));
				}
				((Button) findViewById(R.id.choose_nova_travel_dates_etc_single)).setTextColor(getResources().getColor(R.color.zvv_blue));
				((Button) findViewById(R.id.choose_nova_travel_dates_etc_single)).setBackgroundResource(R.drawable.amountselect_button_left);
				((Button) findViewById(R.id.choose_nova_travel_dates_etc_single)).setTypeface(Util.getBoldFont(ChooseDvTravelDatesEtcActivity.this));
				((Button) findViewById(R.id.choose_nova_travel_dates_etc_return)).setTextColor(getResources().getColor(R.color.PGrey));
				((Button) findViewById(R.id.choose_nova_travel_dates_etc_return)).setBackgroundResource(R.drawable.amountselect_button_right_inactive);
				((Button) findViewById(R.id.choose_nova_travel_dates_etc_return)).setTypeface(Util.getRegularFont(ChooseDvTravelDatesEtcActivity.this));
			}
		});

		((Button) findViewById(R.id.choose_nova_travel_dates_etc_return)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				findViewById(R.id.choose_nova_travel_dates_etc_valid_return).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.choose_nova_travel_dates_etc_valid_from_text)).setText("Hinfahrt");
				// A return earlier than the start is raised to validFrom; both fields must already
				// be set, which is why the dates are initialized before the performClick below.
				if (validReturn < validFrom) {
					validReturn = validFrom;
					Util.setDateText(ChooseDvTravelDatesEtcActivity.this, R.id.choose_nova_travel_dates_etc_return_from, validReturn);
				}
				((Button) findViewById(R.id.choose_nova_travel_dates_etc_single)).setTextColor(getResources().getColor(R.color.PGrey));
				((Button) findViewById(R.id.choose_nova_travel_dates_etc_single)).setBackgroundResource(R.drawable.amountselect_button_left_inactive);
				((Button) findViewById(R.id.choose_nova_travel_dates_etc_single)).setTypeface(Util.getRegularFont(ChooseDvTravelDatesEtcActivity.this));
				((Button) findViewById(R.id.choose_nova_travel_dates_etc_return)).setTextColor(getResources().getColor(R.color.zvv_blue));
				((Button) findViewById(R.id.choose_nova_travel_dates_etc_return)).setBackgroundResource(R.drawable.amountselect_button_right);
				((Button) findViewById(R.id.choose_nova_travel_dates_etc_return)).setTypeface(Util.getBoldFont(ChooseDvTravelDatesEtcActivity.this));
			}
		});

		// getExtras() is non-null because the start methods here always add extras; without a time
		// extra the start is the beginning of today.
		validFrom = getIntent().getExtras().getLong("mnc.android.zvvticket.travel.datetime", Util.getTodayStartMillis());
		// The return starts at today and is lifted to validFrom when that is later; with a start
		// time tomorrow at 08:00 passed in, validReturn becomes that same value.
		validReturn = Util.getTodayStartMillis();
		if (validReturn < validFrom) {
			// The return date must not precede the start date
			validReturn = validFrom;
		}

		// Restores the single or return choice that NextClickListener saved on an earlier Next
		// press.
		if (Util.getNovaReturnSelected(this)) {
			((Button) findViewById(R.id.choose_nova_travel_dates_etc_return)).performClick();
		} else {
			((Button) findViewById(R.id.choose_nova_travel_dates_etc_single)).performClick();
		}

		// The stored main traveler, if any, is preselected only when it has no selection problem
		// for this product at validFrom.
		if (Util.getMainTraveler(this) != null) {
			Traveler defaultTraveler = Util.getMainTraveler(this);
			if (ConfigureTravelersActivity.getSelectionProblem(this, defaultTraveler, product, null, validFrom) == null) {
				travelers.add(defaultTraveler);
			}
		}

		refreshTravelers();

		Util.setDateText(this, R.id.choose_nova_travel_dates_etc_valid_from, validFrom);
		findViewById(R.id.choose_nova_travel_dates_etc_valid_from).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Util.DatePickerFragment picker = Util.createDatePicker(new Util.DatePickerCallback() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// A new start date refreshes the traveler views, then pulls validReturn
						// into the range from validFrom to validFrom plus the "10D" span; if that
						// span is ten days, a start on the 5th moves a return on the 20th to the
						// 15th and a return on the 3rd to the 5th.
						validFrom = Util.dateAtLeastToday(year, month, day).getTime();
						Util.setDateText(ChooseDvTravelDatesEtcActivity.this, R.id.choose_nova_travel_dates_etc_valid_from, validFrom);
						refreshTravelers();
						if (validReturn < validFrom) {
							validReturn = validFrom;
							Util.setDateText(ChooseDvTravelDatesEtcActivity.this, R.id.choose_nova_travel_dates_etc_return_from, validReturn);
						}
						if (validReturn > validFrom + CommonUtils.parseDuration("10D")) {
							validReturn = validFrom + CommonUtils.parseDuration("10D");
							Util.setDateText(ChooseDvTravelDatesEtcActivity.this, R.id.choose_nova_travel_dates_etc_return_from, validReturn);
						}
					}
				});
				// Offsets are relative to the start of today; a minimum of 0 keeps past days out,
				// and route products are also capped at the "2M" span ahead.
				picker.setOffsetMillis(validFrom == null ? 0 : (validFrom - Util.getTodayStartMillis()));
				if (product == ProductType.normal_ticket || product == ProductType.city_ticket) {
					picker.setMinOffsetMillis(0);
					picker.setMaxOffsetMillis(CommonUtils.parseDuration("2M"));
				} else {
					picker.setMinOffsetMillis(0);
				}
				picker.show(getFragmentManager(), "datePicker");
			}
		});

		Util.setDateText(this, R.id.choose_nova_travel_dates_etc_return_from, validReturn);
		findViewById(R.id.choose_nova_travel_dates_etc_return_from).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Util.DatePickerFragment picker = Util.createDatePicker(new Util.DatePickerCallback() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// Nothing here compares the picked date with validFrom; the only limits
						// are the picker bounds set below.
						validReturn = Util.dateAtLeastToday(year, month, day).getTime();
						Util.setDateText(ChooseDvTravelDatesEtcActivity.this, R.id.choose_nova_travel_dates_etc_return_from, validReturn);
					}
				});
				// Only normal and city tickets get bounds here, derived from validFrom, the
				// start of today and "10D". For other products no bounds are set.
				picker.setOffsetMillis(validReturn == null ? 0 : (validReturn - Util.getTodayStartMillis()));
				if (product == ProductType.normal_ticket || product == ProductType.city_ticket) {
					picker.setMinOffsetMillis(validFrom - Util.getTodayStartMillis());
					picker.setMaxOffsetMillis(validFrom - Util.getTodayStartMillis() + CommonUtils.parseDuration("10D"));
				}
				picker.show(getFragmentManager(), "datePicker");
			}
		});

		((Button) findViewById(R.id.choose_nova_travel_dates_etc_klasse_1)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stores the class passed on to the next screen and styles the two class buttons
				// as a toggle.
				travelClass = 1;
				((Button) findViewById(R.id.choose_nova_travel_dates_etc_klasse_1)).setTextColor(getResources().getColor(R.color.zvv_blue));
				((Button) findViewById(R.id.choose_nova_travel_dates_etc_klasse_1)).setBackgroundResource(R.drawable.amountselect_button_left);
				((Button) findViewById(R.id.choose_nova_travel_dates_etc_klasse_1)).setTypeface(Util.getBoldFont(ChooseDvTravelDatesEtcActivity.this));
				((Button) findViewById(R.id.choose_nova_travel_dates_etc_klasse_2)).setTextColor(getResources().getColor(R.color.PGrey));
				((Button) findViewById(R.id.choose_nova_travel_dates_etc_klasse_2)).setBackgroundResource(R.drawable.amountselect_button_right_inactive);
				((Button) findViewById(R.id.choose_nova_travel_dates_etc_klasse_2)).setTypeface(Util.getRegularFont(ChooseDvTravelDatesEtcActivity.this));
			}
		});

		((Button) findViewById(R.id.choose_nova_travel_dates_etc_klasse_2)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				travelClass = 2;
				((Button) findViewById(R.id.choose_nova_travel_dates_etc_klasse_1)).setTextColor(getResources().getColor(R.color.PGrey));
				((Button) findViewById(R.id.choose_nova_travel_dates_etc_klasse_1)).setBackgroundResource(R.drawable.amountselect_button_left_inactive);
				((Button) findViewById(R.id.choose_nova_travel_dates_etc_klasse_1)).setTypeface(Util.getRegularFont(ChooseDvTravelDatesEtcActivity.this));
				((Button) findViewById(R.id.choose_nova_travel_dates_etc_klasse_2)).setTextColor(getResources().getColor(R.color.zvv_blue));
				((Button) findViewById(R.id.choose_nova_travel_dates_etc_klasse_2)).setBackgroundResource(R.drawable.amountselect_button_right);
				((Button) findViewById(R.id.choose_nova_travel_dates_etc_klasse_2)).setTypeface(Util.getBoldFont(ChooseDvTravelDatesEtcActivity.this));
			}
		});

		// No saved class, or class 2, selects second class; any other saved value selects first
		// class.
		if (Util.getTicketClass(this) == null || Util.getTicketClass(this) == 2) {
			((Button) findViewById(R.id.choose_nova_travel_dates_etc_klasse_2)).performClick();
		} else {
			((Button) findViewById(R.id.choose_nova_travel_dates_etc_klasse_1)).performClick();
		}

		// The listener reads the activity's fields at click time, so later changes to dates,
		// travelers or class are picked up.
		findViewById(R.id.choose_nova_travel_dates_etc_next).setOnClickListener(new NextClickListener(this, dogAmount));
	}
}
