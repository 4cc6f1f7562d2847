package mnc.android.zvvticket.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.datatrans.payment.android.b;
import ch.datatrans.payment.android.g_2;
import ch.datatrans.payment.android.h_2;
import ch.datatrans.payment.android.i_2;
import ch.datatrans.payment.c;
import ch.datatrans.payment.f_2;
import ch.datatrans.payment.n_2;
import ch.datatrans.payment.q;
import ch.datatrans.payment.w;

import java.util.Collection;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.util.AccessTokenHelper;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.ZalririxManager;
import mnc.android.zvvticket.util.Logger2;
import mnc.android.zvvticket.util.Util;

public class PaymentSection {
    private Activity activity;
    private boolean withAlias;

    public PaymentSection(Activity activity, boolean withAlias) {
        this.activity = activity;
        this.withAlias = withAlias;
    }

    public static h_2 errorTexts = new h_2() {
        @Override
        public String a(Context context) {
            return context.getString(R.string.nw_error_button_cancel);
        }

        @Override
        public String b(Context context) {
            return context.getString(R.string.nw_error_button_retry);
        }

        @Override
        public String c(Context context) {
            return context.getString(R.string.nw_error_message);
        }

        @Override
        public String d(Context context) {
            return context.getString(R.string.nw_indicator_message);
        }

        @Override
        public String e(Context context) {
            return context.getString(R.string.nw_error_title);
        }
    };

    private void registerPaymentMethod(Runnable onDone) {
        b webViewHost = new b(errorTexts, activity);
        Collection<n_2> paymentMethods = n_2.c(q.a, q.b, q.q, q.w, q.v);
        ch.datatrans.payment.h_2 paymentRequest = new ch.datatrans.payment.h_2("YOUR_MERCHANT_ID", "CHF", paymentMethods);
        i_2 session = new i_2(webViewHost, paymentRequest);
        session.g(false);
        session.b(new g_2() {
            @Override
            public void a(i_2 session) {
                switch (session.f()) {

                    case g:
                        Logger2.d("dt exc: " + session.d());
                        String errorText = activity.getString(R.string.alias_creation_error);
                        if (session.d() != null) {
                            if (session.d() instanceof w) {
                                // Twint was selected as payment method but is not installed on the phone
                                errorText = activity.getString(R.string.alias_creation_error_twint_not_installed);
                            }
                        }
                        String finalErrorText = errorText;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Util.setDialog(activity, CommonUtils.showDialogWithListener(activity, finalErrorText, null));
                            }
                        });
                        break;
                    case e:
                        ch.datatrans.payment.b transaction = session.c();
                        if (transaction != null) {
                            Util.setBla2(activity, transaction);
                            AccessTokenHelper.INSTANCE.startPlainSync(activity);
                            ZvvApi.sendInfoAsync("configured payment method", CommonUtils.singletonMap("type", transaction.d().m()));
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateView();
                                    if (onDone != null) {
                                        onDone.run();
                                    }
                                    if (Util.isZalririxConfigured(activity)) {
                                        if (!withAlias) {
                                            if (Util.getPhoneNumberToken(activity) != null) {
                                                ZalririxManager.INSTANCE.startLoginWithOption(activity, false, () -> {});
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Util.setDialog(activity, CommonUtils.showDialogWithListener(activity, "Unexpectedly no CC alias", null));
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        session.h();
    }

    public void bindButtons(Runnable onDone, boolean showControls) {
        updateView();

        if (showControls) {

            activity.findViewById(R.id.settings_payment_register).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    registerPaymentMethod(onDone);
                }
            });
            activity.findViewById(R.id.settings_payment_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.setDialog(activity, CommonUtils.showSequenceDialog(activity, activity.getString(R.string.settings_payment_remove_confirm), activity.getString(R.string.common_delete_label), new Runnable() {
                        @Override
                        public void run() {
                            Util.setBla2(activity, null);
                            AccessTokenHelper.INSTANCE.startPlainSync(activity);
                            updateView();
                        }
                    }, activity.getString(R.string.common_abort_label), null));

                }
            });
        }

    }

    public void refresh() {
        updateView();
    }

    public void updateView() {
        n_2 pi = Util.getBla(activity);
        String alias = null;
        if (withAlias) {
            alias = Util.getBlopz(activity);
        }
        if (alias != null) {
            activity.findViewById(R.id.settings_payment_text_not_registered).setVisibility(View.GONE);
            activity.findViewById(R.id.settings_payment_registered).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.settings_payment_register).setVisibility(View.GONE);
            if (alias.equals("INT")) {
                ((ImageView) activity.findViewById(R.id.settings_payment_logo)).setImageResource(R.drawable.byjuno);
                ((TextView) activity.findViewById(R.id.settings_payment_text_registered)).setText("Kauf auf Rechnung");
            } else {
                ((TextView) activity.findViewById(R.id.settings_payment_text_registered)).setText("unknown payment method");
            }
        } else if (pi != null) {
            activity.findViewById(R.id.settings_payment_text_not_registered).setVisibility(View.GONE);
            activity.findViewById(R.id.settings_payment_registered).setVisibility(View.VISIBLE);
            String t = "";
            if (pi instanceof c) {
                t = pi.d().getName() + " " + ((c) pi).n();
                ((ImageView) activity.findViewById(R.id.settings_payment_logo)).setImageResource(0);
                if (pi.d() == q.a) {
                    ((ImageView) activity.findViewById(R.id.settings_payment_logo)).setImageResource(R.drawable.visa);
                } else if (pi.d() == q.b) {
                    ((ImageView) activity.findViewById(R.id.settings_payment_logo)).setImageResource(R.drawable.mastercard);
                }
            } else if (pi instanceof f_2) {
                t = pi.d().getName() + " " + ((f_2) pi).l();
                ((ImageView) activity.findViewById(R.id.settings_payment_logo)).setImageResource(R.drawable.postfinance);
            } else if (pi instanceof ch.datatrans.payment.g_2) {
                t = pi.d().getName() + " " + ((ch.datatrans.payment.g_2) pi).n();
                ((ImageView) activity.findViewById(R.id.settings_payment_logo)).setImageResource(R.drawable.reka);
            } else {
                if ("TWINT".equals(pi.d().getName())) {
                    t = pi.d().getName();
                    ((ImageView) activity.findViewById(R.id.settings_payment_logo)).setImageResource(R.drawable.twint);
                } else {
                    t = "unknown card type (" + pi.d().getName() + ")";
                    ((ImageView) activity.findViewById(R.id.settings_payment_logo)).setImageDrawable(null);
                }
            }
            ((TextView) activity.findViewById(R.id.settings_payment_text_registered)).setText(t);
            activity.findViewById(R.id.settings_payment_register).setVisibility(View.GONE);
        } else {
            activity.findViewById(R.id.settings_payment_text_not_registered).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.settings_payment_registered).setVisibility(View.GONE);
            activity.findViewById(R.id.settings_payment_register).setVisibility(View.VISIBLE);
        }

    }

}
