// Stand-in for the wallet-app SDK (scrambled names kept; no wallet app is installed here): every request ends in c.d.
package h.a.a.a;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class a {
    public a() {
    }

    /** A client for the given configuration. */
    public static a g(b config) {
        return new a();
    }

    /** Starts a payment in the wallet app; with no app installed the callback gets c.d. */
    public void j(String transaction, d callback, Activity activity) {
        answer(callback);
    }

    /** Starts a registration in the wallet app; with no app installed the callback gets c.d. */
    public void k(String transaction, d callback, Activity activity) {
        answer(callback);
    }

    private static void answer(d callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.a(c.d));
    }
}
