package mnc.android.zvvticket.util;

import ch.datatrans.payment.android.g_2;
import ch.datatrans.payment.android.i_2;
import ch.datatrans.payment.b;
import ch.datatrans.payment.w;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.activity.BaseActivity3;

class AliasCreationListener implements g_2 {
    final BaseActivity3 activity;
    final PurchaseRequest request;
    final PreorderResponse preorder;

    AliasCreationListener(BaseActivity3 activity, PurchaseRequest request, PreorderResponse preorder) {
        this.activity = activity;
        this.request = request;
        this.preorder = preorder;
    }

    @Override
    public void a(i_2 s) {
        switch (s.f()) {
            case g: {
                if (s.d() != null && s.d().getMessage().contains("declined by fraud mng")) {
                    Logger2.warn("dt exc: " + CommonUtils.describeException(s.d()));
                } else {
                    Logger2.error("dt exc: " + CommonUtils.describeException(s.d()));
                }
                String msg = activity.getString(R.string.alias_creation_error);
                if (s.d() != null && (s.d() instanceof w)) {
                    msg = activity.getString(R.string.alias_creation_error_twint_not_installed);
                }
                String dialogMessage = msg;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.setDialog(activity, CommonUtils.showDialogWithListener(activity, dialogMessage, null));
                    }
                });
                return;
            }
            case e: {
                b tx = s.c();
                if (tx != null) {
                    Util.setBla2(activity, tx);
                    AccessTokenHelper.INSTANCE.startPlainSync(activity);
                    ZvvApi.sendInfoAsync("configured payment method", CommonUtils.singletonMap("type", tx.d().m()));
                    activity.runOnUiThread(new AliasReadyRunnable(AliasCreationListener.this));
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Util.setDialog(activity, CommonUtils.showDialogWithListener(activity, "Unexpectedly no CC alias", null));
                        }
                    });
                }
            }
        }
    }
}
