/*
 * Lists local network names and returns the tapped one to the caller as the lokalnetz extra with
 * RESULT_OK. The names come from a set passed in by the caller. When no set is passed, they come
 * from the stop database for the didokFrom value in the intent. populateList fills two parallel
 * lists, so one row position picks the same name for display and for the result.
 */
package mnc.android.zvvticket.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.StopDatabaseHelper;
import mnc.android.zvvticket.util.Util;

public class SelectLokalnetzActivity extends BaseListActivity {
    private List<String> lokalnetzNames;

    /**
     * Only the position is used; it indexes lokalnetzNames, which populateList filled in row
     * order.
     */
    private void returnSelection(AdapterView parent, View view, int position, long id) {
        Intent result = new Intent();
        result.putExtra("lokalnetz", this.lokalnetzNames.get(position));
        this.setResult(SelectLokalnetzActivity.RESULT_OK, result);
        this.finish();
    }

    private void populateList() {
        final List items = new ArrayList();
        this.lokalnetzNames = new ArrayList();
        // Both start helpers put extras, so getExtras() is non-null when the screen is launched
        // through them; only startWithLokalnetzs adds the name set.
        Set lokalnetzs = (Set)this.getIntent().getExtras().get("mnc.android.zvvticket.lokalnetzs");
        if (lokalnetzs == null) {
            // Falls back to -1 when the extra is missing.
            int didokFrom = this.getIntent().getIntExtra("mnc.android.zvvticket.didok.from", -1);
            lokalnetzs = new HashSet(StopDatabaseHelper.getLokalnetzNames(this, didokFrom));
        }

        // Rows follow the set's iteration order, which a HashSet does not fix; a name can't appear
        // twice, since both sources are sets.
        for (String name : (Set<String>) lokalnetzs) {
            items.add(CommonUtils.singletonMap("description", name));
            this.lokalnetzNames.add(name);
        }

        this.setListAdapter(new ArrayAdapter<Map<String, String>>(this, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Fonts are applied only to newly inflated rows; recycled rows keep them.
                if (convertView == null) {
                    convertView = LayoutInflater.from(SelectLokalnetzActivity.this).inflate(R.layout.lokalnetz_element, (ViewGroup)null);
                    Util.applyFonts(SelectLokalnetzActivity.this, (ViewGroup)convertView);
                }

                ((TextView)convertView.findViewById(R.id.lokalnetz_element_description)).setText((CharSequence)((Map)items.get(position)).get("description"));
                return convertView;
            }
        });
    }

    /**
     * Passes only the didokFrom value, so the list is read from the stop database.
     */
    public static void startForDidok(Activity activity, int didokFrom, int requestCode) {
        Intent intent = new Intent(activity, SelectLokalnetzActivity.class);
        intent.putExtra("mnc.android.zvvticket.didok.from", didokFrom);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Passes the names directly. didokFrom is stored too, but populateList reads it only when the
     * set is missing.
     */
    public static void startWithLokalnetzs(Activity activity, int didokFrom, int requestCode, HashSet<String> lokalnetzs) {
        Intent intent = new Intent(activity, SelectLokalnetzActivity.class);
        intent.putExtra("mnc.android.zvvticket.didok.from", didokFrom);
        intent.putExtra("mnc.android.zvvticket.lokalnetzs", lokalnetzs);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppState.isInitialized()) {
            MainActivity.Companion.launch(this);
            this.finish();
        } else {
            this.setContentView(R.layout.activity_select_lokalnetz);
            Util.applyFonts(this);
            ActionBarHelper.setup(this, R.string.select_lokalnetz_title);
            this.getListView().setOnItemClickListener((parent, view, position, id) -> {
                this.returnSelection(parent, view, position, id);
            });
            this.populateList();
        }
    }
}
