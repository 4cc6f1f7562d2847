package mnc.android.zvvticket.util;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Sets up the action bar of a screen: its title and the arrow back to the screen before, or, on
 * screens that ask, an action that cancels the screen's task instead.
 */
public class ActionBarHelper {
	private static final Map<Activity, View.OnClickListener> cancelActions = Collections.synchronizedMap(new WeakHashMap<Activity, View.OnClickListener>());

	/** A screen below the start screen: the arrow goes back. */
	public static void setup(Activity activity) {
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	public static void setup(Activity activity, int titleRes) {
		setup(activity, activity.getText(titleRes));
	}

	public static void setup(Activity activity, CharSequence title) {
		setup(activity);
		activity.setTitle(title);
	}

	/** A screen at the top of its task: no arrow back. */
	public static void setupRoot(Activity activity) {
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(false);
		}
	}

	/** The arrow runs onCancel (see onHome) instead of only going back. */
	public static void setupWithTitleAndCancel(Activity activity, int titleRes, View.OnClickListener onCancel) {
		setup(activity, titleRes);
		cancelActions.put(activity, onCancel);
	}

	/** The screen is destroyed: its cancel action, which often holds the screen, goes too. */
	public static void release(Activity activity) {
		cancelActions.remove(activity);
	}

	/**
	 * For the screen's handling of the arrow (android.R.id.home): runs its cancel action if it
	 * has one, else finishes the screen.
	 *
	 * @return true, the arrow is handled
	 */
	public static boolean onHome(Activity activity) {
		View.OnClickListener onCancel = cancelActions.get(activity);
		if (onCancel != null) {
			onCancel.onClick(null);
		} else {
			activity.finish();
		}
		return true;
	}
}
