package mnc.android.zvvticket.activity;

import android.app.ListActivity;
import android.view.MenuItem;

import mnc.android.zvvticket.util.ActionBarHelper;

/**
 * Base of the simple choice screens: a ListActivity, so the layout holds a ListView with the id
 * android.R.id.list and getListView/setListAdapter work on it.
 */
public class BaseListActivity extends ListActivity {

    /** The action bar's arrow (ActionBarHelper.setup) goes back, or runs the screen's cancel action. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) return ActionBarHelper.onHome(this);
        return super.onOptionsItemSelected(item);
    }
}
