/*
 * Lets the user pick one stop from a list of stops passed in by the caller, each paired with an
 * integer extra, and returns the choice as a result. The passed pairs are split into parallel
 * lists of ids, names and extras, so one row position indexes all three. Missing extras or an
 * uninitialized app state finish the screen and open the main activity instead.
 */
package mnc.android.zvvticket.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.model.NovaStop;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.Pair;
import mnc.android.zvvticket.util.Util;

@Instrumented
public class SelectCheckinStopActivity extends BaseListActivity {
    /**
     * Pairs as received from the intent; used only to fill the three lists below.
     */
    private List<Pair<NovaStop, Integer>> closeStops;
    private List<Integer> stopIds;
    private List<CharSequence> stopNames;
    private List<Integer> stopExtras;

    /**
     * Always uses request code 0, so callers tell this result apart by that code.
     */
    public static void startForResult(Activity activity, ArrayList<Pair<NovaStop, Integer>> stops, String title) {
        Intent intent = new Intent(activity, SelectCheckinStopActivity.class);
        intent.putExtra("mnc.android.zvvticket.closeStops", stops);
        intent.putExtra("mnc.android.zvvticket.title", title);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppState.isInitialized() && this.getIntent().getExtras() != null) {
            this.setContentView(R.layout.activity_select_checkin_stop);
            Util.applyFonts(this);
            // The title comes from the caller's extra rather than from a string resource.
            ActionBarHelper.setup(this, this.getIntent().getStringExtra("mnc.android.zvvticket.title"));
            this.closeStops = (List)this.getIntent().getExtras().get("mnc.android.zvvticket.closeStops");
            // One row per passed stop; the three lists are read back at the tapped position.
            this.stopIds = new ArrayList<>();
            this.stopNames = new ArrayList<>();
            this.stopExtras = new ArrayList<>();
            for (Pair<NovaStop, Integer> stop : this.closeStops) {
                this.stopIds.add(stop.first.getDidok());
                this.stopNames.add(stop.first.getName());
                this.stopExtras.add(stop.second);
            }
            this.setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, this.stopNames));
            this.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows with a stop id of -1 ignore taps and keep the screen open.
                    if ((Integer)SelectCheckinStopActivity.this.stopIds.get(position) != -1) {
                        Intent result = new Intent();
                        // Rebuilds the pair from the row's name and id plus its extra instead of
                        // returning the received pair; the result code -1 is Activity.RESULT_OK.
                        result.putExtra("stop", new Pair(new NovaStop(String.valueOf(SelectCheckinStopActivity.this.stopNames.get(position)), (Integer)SelectCheckinStopActivity.this.stopIds.get(position)), SelectCheckinStopActivity.this.stopExtras.get(position)));
                        SelectCheckinStopActivity.this.setResult(-1, result);
                        SelectCheckinStopActivity.this.finish();
                    }

                }
            });
        } else {
            this.finish();
            MainActivity.Companion.launch(this);
        }
    }
}
