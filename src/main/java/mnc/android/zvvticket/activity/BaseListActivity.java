package mnc.android.zvvticket.activity;

import android.app.ListActivity;

/**
 * Base of the simple choice screens: a ListActivity, so the layout holds a ListView with the id
 * android.R.id.list and getListView/setListAdapter work on it.
 */
public class BaseListActivity extends ListActivity {
}
