/*
 * Lists the travel days handed to start(): the records travel in the intent, and onCreate reads
 * them back and binds them to a TravelDayAdapter that draws each day with its journeys.
 */
package mnc.android.zvvticket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.QuaberenSdkFacade;
import mnc.android.zvvticket.util.Util;

public class CicoAllTravelsActivity extends BaseActivity2 {

	public static void start(
			Context context,
			ArrayList<QuaberenSdkFacade.TravelDayData> tdr) {
		Intent intent = new Intent(context, CicoAllTravelsActivity.class);
		intent.putExtra("mnc.android.zvvticket.stdr", tdr);
		context.startActivity(intent);
	}

	/**
	 * Package-visible so that TravelDayAdapter formats journey times and day headings with these
	 * same patterns.
	 */
	static SimpleDateFormat
		timeFormat = Util.createDateFormat("HH:mm"),
		dateFormat = Util.createDateFormat("d. MMMM yyyy");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without initialized app state or intent extras there is nothing to show, so it launches
		// MainActivity and closes itself.
		if (!AppState.isInitialized() || getIntent().getExtras() == null) {
			MainActivity.Companion.launch(this);
			finish();
			return;
		}

		setContentView(R.layout.activity_cico_all_travels);

		Util.applyFonts(this);

		ActionBarHelper.setup(this, R.string.cico_all_trips_title);

		List<QuaberenSdkFacade.TravelDayData> tdr = (List<QuaberenSdkFacade.TravelDayData>) getIntent().getExtras().get("mnc.android.zvvticket.stdr");
		// The same list serves as the adapter's backing objects and as its items, so the row count
		// and the data read in getView stay in step.
		setListAdapter(new TravelDayAdapter(this, this, 0, tdr, tdr));

		if (tdr.size() == 0) {
			findViewById(R.id.cico_all_travels_empty).setVisibility(View.VISIBLE);
		}

	}

}
