package mnc.android.zvvticket.util;

import ch.datatrans.payment.android.g_2;
import ch.datatrans.payment.android.i_2;
import ch.datatrans.payment.b;

import mnc.android.zvvticket.activity.BaseActivity3;

class PaymentResultListener implements g_2 {
    final b transaction;
    final BaseActivity3 activity;
    final PurchaseRequest request;
    final PreorderResponse preorder;

    PaymentResultListener(b tx, BaseActivity3 activity, PurchaseRequest request, PreorderResponse preorder) {
        transaction = tx;
        this.activity = activity;
        this.request = request;
        this.preorder = preorder;
    }

    @Override
    public void a(i_2 s) {
        switch (s.f()) {
            case g: {
                Logger2.debug("dt exc: " + CommonUtils.describeException(s.d()));
                activity.runOnUiThread(new PaymentFailedRunnable(PaymentResultListener.this, s));
                return;
            }
            case e: {
                if (transaction == null && s.c() != null) {
                    Util.setBla2(activity, s.c());
                    AccessTokenHelper.INSTANCE.startPlainSync(activity);
                }
                if ((transaction != null || s.c() != null) && request.abo) {
                    Util.setBlopz(activity, null);
                }
                PurchaseFlow.startTicketFetch(activity, request, preorder);
            }
        }
    }
}
