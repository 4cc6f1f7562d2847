/*
 * Shows a list of up to three kinds of additional ticket and sends a tap to the screen or offer
 * load for that kind. onCreate sends the user back to MainActivity when the app state is not
 * initialized. Otherwise it sets up the layout, action bar and click listener before populateList
 * fills the adapter. The click handler depends on list positions matching the order in which
 * populateList adds its rows.
 */
package mnc.android.zvvticket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.model.ProductGroup;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.OfferLoader;
import mnc.android.zvvticket.util.Util;

public class AdditionalTicketsActivity extends BaseActivity2
{
	/**
	 * Builds one main/sub map per row. The order of these add calls fixes the positions 0, 1 and 2
	 * that the click handler in onCreate switches on.
	 */
	private void populateList()
	{
		final List<Map<String, String>> items = new ArrayList<>();

		items.add(CommonUtils.mapOfTwo("main", getString(R.string.additional_tickets_c0_main), "sub",
			getString(R.string.additional_tickets_c0_sub)));
		items.add(CommonUtils.mapOfTwo("main", getString(R.string.additional_tickets_c1_main), "sub",
			getString(R.string.additional_tickets_c1_sub)));
		// The third row is listed only while isLegacyCutoffPassed returns false, so position 2 can
		// be clicked only in that case.
		if (! Util.isLegacyCutoffPassed())
		{
			items.add(CommonUtils.mapOfTwo("main", getString(R.string.additional_tickets_c2_main), "sub",
				getString(R.string.additional_tickets_c2_sub)));
		}

		setListAdapter(new ArrayAdapter<Map<String, String>>(this, 0, items)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// Rows are recycled. Fonts are applied once, when a row view is first inflated,
				// and after that only the two texts are replaced.
				if (convertView == null)
				{
					convertView = LayoutInflater.from(AdditionalTicketsActivity.this).inflate(R.layout.all_zones_element, null);
					Util.applyFonts(AdditionalTicketsActivity.this, (ViewGroup) convertView);
				}

				((TextView) convertView.findViewById(R.id.all_zones_element_title)).setText(items.get(position).get("main"));
				((TextView) convertView.findViewById(R.id.all_zones_element_description)).setText(items.get(position).get("sub"));
				return convertView;
			}
		});
	}

	public static void start(Context context)
	{
		context.startActivity(new Intent(context, AdditionalTicketsActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Without an initialized app state, control goes back to MainActivity and this activity
		// closes before any layout is set.
		if (! AppState.isInitialized())
		{
			MainActivity.Companion.launch(this);
			finish();
			return;
		}

		setContentView(R.layout.activity_select_specific_all_zones_or_more_tickets);

		Util.applyFonts(this);
		ActionBarHelper.setup(this, R.string.title_additional_tickets);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
			{
				if (position == 0)
				{
					SelectSpecificConnectionTicketActivity.start(AdditionalTicketsActivity.this);
				}
				else if (position == 1)
				{
					SelectSpecificSurchargeTicketActivity.start(AdditionalTicketsActivity.this);
				}
				else if (position == 2)
				{
					// advance day by day until a day with night surcharge is found
					long i;
					// Starts at the next 5 am after now and steps one day at a time. For example,
					// if the next 5 am is not a surcharge day but the one after it is, validFrom
					// ends up one day later.
					for (i = Util.getNext5amMillis(Util.getCurrentTimeMillis());
						!Util.isNzSurchargeDay(AdditionalTicketsActivity.this, i);
						i = CommonUtils.addDays(i, 1));
					final long validFrom = i;

					final String information = Util.getNzInformationValue(AdditionalTicketsActivity.this, validFrom);

					// With an information text, the user sees it first and the offers load only
					// from the dialog's action. Without one, they load at once for the same
					// validFrom.
					if (information != null)
					{
						dialog = CommonUtils.showTextDialogWithAction(AdditionalTicketsActivity.this, information, new Runnable()
						{
							@Override
							public void run()
							{
								OfferLoader.loadOffersValidFrom(
									AdditionalTicketsActivity.this,
									ProductGroup.nachtzuschlag,
									validFrom);
							}
						});
					}
					else
					{
						OfferLoader.loadOffersValidFrom(
							AdditionalTicketsActivity.this,
							ProductGroup.nachtzuschlag,
							validFrom);
					}
				}
			}
		});

		populateList();
	}
}
