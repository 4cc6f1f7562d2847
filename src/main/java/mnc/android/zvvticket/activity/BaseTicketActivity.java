/*
 * Base activity that dismisses its open dialog and disposes every registered Rx Disposable when
 * destroyed. It also keeps AppState.startedActivities as a shared count of started activities:
 * onStart adds one and onStop takes one away.
 */
package mnc.android.zvvticket.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.disposables.Disposable;

import mnc.android.zvvticket.util.AppState;
import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.Util;

public class BaseTicketActivity extends FragmentActivity {

    public AlertDialog dialog = null;
    /**
     * Filled through addDisposable and only emptied by being disposed in onDestroy, so a
     * subscription registered after destruction is never disposed.
     */
    private List<Disposable> disposables = new ArrayList<>();

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.noOp(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            CommonUtils.dismissSafely(dialog);
            dialog = null;
        }
        for (Disposable disposable : disposables) {
            if (!disposable.isDisposed()) disposable.dispose();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppState.startedActivities++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The guard keeps the shared count from dropping below zero if onStop runs more often than
        // onStart.
        if (AppState.startedActivities > 0) AppState.startedActivities--;
    }

    /** The action bar's arrow (ActionBarHelper.setup) goes back, or runs the screen's cancel action. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) return ActionBarHelper.onHome(this);
        return super.onOptionsItemSelected(item);
    }
}
