/*
 * Connects a wallet object to a DialogHost. startPayment and startRegistration pass a transaction
 * string, this handler and an activity to the wallet's j or k. The result later comes back through
 * a(...), which is mapped onto the session.
 */
package ch.datatrans.payment.android;

import android.app.Activity;

import ch.datatrans.payment.AbortResult;
import ch.datatrans.payment.ErrorInfo;
import ch.datatrans.payment.TransactionType;

class WalletCallbackHandler implements h.a.a.a.d {
    h.a.a.a.a wallet;

    WalletCallbackHandler(DialogHost dialog, h.a.a.a.b cfg) {
        session = dialog;
        // With a null cfg, the wallet is built with its no-argument constructor instead of g(cfg).
        if (cfg != null) {
            wallet = h.a.a.a.a.g(cfg);
        } else {
            wallet = new h.a.a.a.a();
        }
    }

    @Override
    public void a(h.a.a.a.c result) {
        // Constant a notifies readiness, b sets a null result and c sets an AbortResult. Any other
        // constant becomes an ErrorInfo with its ordinal as the code and type ERROR.
        switch (result) {
            case a:
                session.notifyReady();
                break;
            case b:
                session.setResult(null);
                break;
            case c:
                session.setResult(new AbortResult());
                break;
            default:
                ErrorInfo error =
                new ErrorInfo(tag, result.ordinal(), TransactionType.ERROR);
                session.setResult(error);
        }
    }

    void startPayment(Activity activity, String transaction) {
        wallet.j(transaction, this, activity);
    }

    void startRegistration(Activity activity, String transaction) {
        wallet.k(transaction, this, activity);
    }

    final DialogHost session;

    private static final String tag = "";
}
