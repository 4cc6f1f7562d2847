package mnc.android.zvvticket.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.model.NovaStop;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.StopDatabaseHelper;
import mnc.android.zvvticket.util.Util;

/**
 * Lets the user pick a stop from the stop database, filtered by the typed text, and returns its
 * "didok" and "nova_name" as the activity result. With zoneOnly set only the zone stops of the
 * network are offered, otherwise all NOVA stops (nearest first when a location is given): the shop
 * takes a destination outside the network to the route ticket. The lists are cached until the data
 * sync refreshes them.
 */
public class SelectStopActivity extends BaseListActivity {

    /** What the chosen stop is for; only the title depends on it. */
    public enum StopDirection { FROM, DESTINATION, KURZTRECKE, LOKALNETZ }

    private static List<NovaStop> stops = null;
    private static List<NovaStop> novaStops = null;

    private final List<NovaStop> shown = new ArrayList<>();

    public static void startForResult(Activity activity, String text, Location location,
                                      StopDirection direction, int requestCode, boolean zoneOnly) {
        Intent intent = new Intent(activity, SelectStopActivity.class);
        intent.putExtra("mnc.android.zvvticket.text", text);
        intent.putExtra("mnc.android.zvvticket.location", location);
        intent.putExtra("mnc.android.zvvticket.direction", direction);
        intent.putExtra("mnc.android.zvvticket.zone.only", zoneOnly);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Called after the zone stops were stored anew. */
    public static void refreshStops() {
        stops = null;
    }

    /** Called after the NOVA stops were stored anew. */
    public static void refreshNovaStops() {
        novaStops = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppState.isInitialized()) {
            finish();
            MainActivity.Companion.launch(this);
            return;
        }
        setContentView(R.layout.activity_select_stop);
        Util.applyFonts(this);
        StopDirection direction = (StopDirection) getIntent().getSerializableExtra("mnc.android.zvvticket.direction");
        ActionBarHelper.setup(this, direction == StopDirection.DESTINATION
                ? R.string.select_stop_destination_title : R.string.select_stop_start_title);
        final List<NovaStop> all = getIntent().getBooleanExtra("mnc.android.zvvticket.zone.only", false)
                ? zoneStops()
                : novaStops(this, (Location) getIntent().getParcelableExtra("mnc.android.zvvticket.location"));
        EditText search = findViewById(R.id.select_stop_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showStops(all, s.toString());
            }
        });
        String text = getIntent().getStringExtra("mnc.android.zvvticket.text");
        search.setText(text == null ? "" : text);
        showStops(all, search.getText().toString());
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                result.putExtra("didok", shown.get(position).getDidok());
                result.putExtra("nova_name", shown.get(position).getName());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    /** Shows the stops whose name contains the text, ignoring case; all of them for no text. */
    private void showStops(List<NovaStop> all, String text) {
        shown.clear();
        List<String> names = new ArrayList<>();
        String needle = text.trim().toLowerCase();
        for (NovaStop stop : all) {
            if (stop.getName() != null && stop.getName().toLowerCase().contains(needle)) {
                shown.add(stop);
                names.add(stop.getName());
            }
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private static synchronized List<NovaStop> novaStops(Activity activity, final Location location) {
        if (novaStops == null) {
            List<NovaStop> list = new ArrayList<>(StopDatabaseHelper.getAllNovaStops(activity).values());
            Collections.sort(list, (a, b) -> a.getName().compareTo(b.getName()));
            novaStops = list;
        }
        List<NovaStop> result = new ArrayList<>(novaStops);
        if (location != null) {
            Collections.sort(result, (a, b) -> Float.compare(distance(a, location), distance(b, location)));
        }
        return result;
    }

    private static float distance(NovaStop stop, Location location) {
        float[] meters = new float[1];
        Location.distanceBetween(stop.getLat(), stop.getLon(), location.getLatitude(), location.getLongitude(), meters);
        return meters[0];
    }

    /** The zone stops table has no position, so these are sorted by name only. */
    private static synchronized List<NovaStop> zoneStops() {
        if (stops == null) {
            List<NovaStop> list = new ArrayList<>();
            try (Cursor cursor = AppState.stopDatabase.query("stops", new String[]{"didok", "name"},
                    null, null, null, null, "name")) {
                while (cursor.moveToNext()) {
                    list.add(new NovaStop(cursor.getString(1), cursor.getInt(0)));
                }
            }
            stops = list;
        }
        return stops;
    }
}
