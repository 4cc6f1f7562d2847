package ch.datatrans.payment.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

class z extends y {
    final n0 c;
    final boolean b_4;

    z(final n0 host, final boolean negative) {
        c = host;
        b_4 = negative;
    }

    @Override
    public void a() {
        int state = b.f;
        Context context = n0.H1(c).a();
        h_2 provider = n0.H1(c).f();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(provider.e(context));
        String message;
        if (b_4) {
            message = provider.c(context);
            if (state != 0) {
                ch.datatrans.payment.n_2.b ^= true;
                message = provider.c(context);
            }
        } else {
            message = provider.c(context);
        }
        builder.setMessage(message);
        builder.setPositiveButton(provider.b(context), new f0(this));
        if (b_4) {
            builder.setNegativeButton(provider.a(context), new g0(this));
        }

        Dialog dialog = builder.create();
        dialog.setOnKeyListener(new h0(this, dialog));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
