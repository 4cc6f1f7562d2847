package mnc.android.zvvticket.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import mnc.android.zvvticket.util.ActionBarHelper;
import mnc.android.zvvticket.util.CommonUtils;

/**
 * Base of the plain screens. Like BaseTicketActivity it owns one dialog and the disposables of SDK
 * calls (QuaberenSdkFacade adds them), and releases both in onDestroy so neither outlives the
 * screen.
 */
public class BaseActivity extends Activity {

    public AlertDialog dialog = null;
    private final List<Disposable> disposables = new ArrayList<>();

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            CommonUtils.dismissSafely(dialog);
            dialog = null;
        }
        for (Disposable disposable : disposables) {
            if (!disposable.isDisposed()) disposable.dispose();
        }
        ActionBarHelper.release(this);
    }

    /** The action bar's arrow (ActionBarHelper.setup) goes back, or runs the screen's cancel action. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) return ActionBarHelper.onHome(this);
        return super.onOptionsItemSelected(item);
    }
}
