/*
 * Shows and manages the stored payment method on the current screen, using the Datatrans payment
 * library for registration. bindButtons first syncs the views with updateView and can attach
 * register and delete handlers. Register runs registerPaymentMethod, which opens a PaymentSession;
 * its listener reacts to the final session state. On success it stores the transaction as the
 * payment alias through Util, starts a sync and refreshes the views on the UI thread. Stored state
 * lives in Util, keyed by the Activity, and every view update reads it back from there.
 */
package mnc.android.zvvticket.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.datatrans.payment.android.WebViewHost;
import ch.datatrans.payment.android.EventListener;
import ch.datatrans.payment.android.StringProvider;
import ch.datatrans.payment.android.PaymentSession;
import ch.datatrans.payment.CardData;
import ch.datatrans.payment.FormRequest;
import ch.datatrans.payment.PaymentItem;
import ch.datatrans.payment.TransactionType;
import ch.datatrans.payment.AppNotInstalledException;

import java.util.Collection;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.util.AccessTokenHelper;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.ZalririxManager;
import mnc.android.zvvticket.util.Logger2;
import mnc.android.zvvticket.util.Util;

public class PaymentSection {
    /**
     * Host screen; supplies the view IDs, resources and UI thread for every step.
     */
    private Activity activity;
    /**
     * When false, updateView never reads Util.getBlopz, so the stored PaymentItem alone decides
     * what is shown. It also gates the follow-up login after a successful registration.
     */
    private boolean withAlias;

    public PaymentSection(Activity activity, boolean withAlias) {
        this.activity = activity;
        this.withAlias = withAlias;
    }

    /**
     * Texts for the WebViewHost error and indicator screens. Each getter reads a string resource
     * through the Context it is given, so the texts follow that context's locale.
     */
    public static StringProvider errorTexts = new StringProvider() {
        @Override
        public String getCancelText(Context context) {
            return context.getString(R.string.nw_error_button_cancel);
        }

        @Override
        public String getButtonText(Context context) {
            return context.getString(R.string.nw_error_button_retry);
        }

        @Override
        public String getErrorText(Context context) {
            return context.getString(R.string.nw_error_message);
        }

        @Override
        public String getSubtitle(Context context) {
            return context.getString(R.string.nw_indicator_message);
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.nw_error_title);
        }
    };

    /**
     * Builds one payment session per call, offering the five listed transaction types in CHF with
     * test mode switched off. It then starts the session. The listener only acts on FAILED and
     * COMPLETED; every other state passes through the default branch untouched. onDone runs only
     * after a completed session that returned a transaction.
     */
    private void registerPaymentMethod(Runnable onDone) {
        WebViewHost webViewHost = new WebViewHost(errorTexts, activity);
        Collection<PaymentItem> paymentMethods = PaymentItem.of(TransactionType.VISA, TransactionType.MASTERCARD, TransactionType.POSTFINANCE, TransactionType.TWINT, TransactionType.REKA);
        ch.datatrans.payment.PaymentRequest paymentRequest = new ch.datatrans.payment.PaymentRequest("YOUR_MERCHANT_ID", "CHF", paymentMethods);
        PaymentSession session = new PaymentSession(webViewHost, paymentRequest);
        session.setTestMode(false);
        session.addListener(new EventListener() {
            @Override
            public void onEvent(PaymentSession session) {
                switch (session.getState()) {

                    case FAILED:
                        // The exception may be null here; string concatenation then logs it as
                        // "null".
                        Logger2.d("dt exc: " + session.getException());
                        String errorText = activity.getString(R.string.alias_creation_error);
                        // Starts from the generic alias error and swaps in the dedicated text only
                        // for AppNotInstalledException. Any other exception, or none at all, keeps
                        // the generic text.
                        if (session.getException() != null) {
                            if (session.getException() instanceof AppNotInstalledException) {
                                // Twint was selected as payment method but is not installed on the phone
                                errorText = activity.getString(R.string.alias_creation_error_twint_not_installed);
                            }
                        }
                        // The lambda below needs an effectively final copy because errorText may
                        // be reassigned above.
                        String finalErrorText = errorText;
                        // UI work is posted through runOnUiThread, so dialogs and views are
                        // touched on the main thread whichever thread delivers the event.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Util.setDialog(activity, CommonUtils.showDialogWithListener(activity, finalErrorText, null));
                            }
                        });
                        break;
                    case COMPLETED:
                        ch.datatrans.payment.PaymentTransaction transaction = session.getTransaction();
                        if (transaction != null) {
                            // The alias is stored before updateView runs below, so the refreshed
                            // view reads the new method.
                            Util.setPaymentAlias(activity, transaction);
                            AccessTokenHelper.INSTANCE.startPlainSync(activity);
                            // Reports only the transaction type identifier, wrapped in a one-entry
                            // map.
                            ZvvApi.sendInfoAsync("configured payment method", CommonUtils.singletonMap("type", transaction.getType().getIdentifier()));
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateView();
                                    if (onDone != null) {
                                        onDone.run();
                                    }
                                    // The follow-up login needs three things to hold: the feature
                                    // is configured, this section was created without alias mode,
                                    // and a phone number token exists. Otherwise the success path
                                    // ends after onDone.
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
        session.start();
    }

    /**
     * updateView runs even when showControls is false, so a read-only section still reflects the
     * stored state. Click handlers are only attached when showControls is true.
     */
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
                    // Confirmation dialog. Only the confirm action clears anything; the abort
                    // action is null and leaves the alias in place.
                    Util.setDialog(activity, CommonUtils.showSequenceDialog(activity, activity.getString(R.string.settings_payment_remove_confirm), activity.getString(R.string.common_delete_label), new Runnable() {
                        @Override
                        public void run() {
                            // Clearing the alias, syncing and then updateView switches the layout
                            // back to the "not registered" state.
                            Util.setPaymentAlias(activity, null);
                            AccessTokenHelper.INSTANCE.startPlainSync(activity);
                            updateView();
                        }
                    }, activity.getString(R.string.common_abort_label), null));

                }
            });
        }

    }

    /**
     * Re-reads the stored state into the views; it is the same as calling updateView.
     */
    public void refresh() {
        updateView();
    }

    /**
     * Picks one of three layouts. A non-null alias (only possible with withAlias) wins. Next comes
     * a stored PaymentItem. With neither, the register button is shown. For a stored card the text
     * is the type name plus the item's number, and the logo depends on the concrete item class.
     */
    public void updateView() {
        PaymentItem pi = Util.getPaymentAlias(activity);
        String alias = null;
        if (withAlias) {
            alias = Util.getBlopz(activity);
        }
        if (alias != null) {
            activity.findViewById(R.id.settings_payment_text_not_registered).setVisibility(View.GONE);
            activity.findViewById(R.id.settings_payment_registered).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.settings_payment_register).setVisibility(View.GONE);
            // Only the exact value "INT" gets a logo and a label. Any other alias shows a generic
            // text and leaves the logo as it was.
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
            if (pi instanceof CardData) {
                // The logo is first cleared to resource 0, so a card type other than VISA or
                // MASTERCARD ends up with no logo rather than a stale one.
                t = pi.getType().getName() + " " + ((CardData) pi).getNumber();
                ((ImageView) activity.findViewById(R.id.settings_payment_logo)).setImageResource(0);
                if (pi.getType() == TransactionType.VISA) {
                    ((ImageView) activity.findViewById(R.id.settings_payment_logo)).setImageResource(R.drawable.visa);
                } else if (pi.getType() == TransactionType.MASTERCARD) {
                    ((ImageView) activity.findViewById(R.id.settings_payment_logo)).setImageResource(R.drawable.mastercard);
                }
            } else if (pi instanceof FormRequest) {
                t = pi.getType().getName() + " " + ((FormRequest) pi).getNumber();
                ((ImageView) activity.findViewById(R.id.settings_payment_logo)).setImageResource(R.drawable.postfinance);
            } else if (pi instanceof ch.datatrans.payment.StateListener) {
                t = pi.getType().getName() + " " + ((ch.datatrans.payment.StateListener) pi).getNumber();
                ((ImageView) activity.findViewById(R.id.settings_payment_logo)).setImageResource(R.drawable.reka);
            } else {
                // Items of any other class are matched by type name. Only "TWINT" gets a logo;
                // anything else is labelled "unknown card type (NAME)" and its logo is removed.
                if ("TWINT".equals(pi.getType().getName())) {
                    t = pi.getType().getName();
                    ((ImageView) activity.findViewById(R.id.settings_payment_logo)).setImageResource(R.drawable.twint);
                } else {
                    t = "unknown card type (" + pi.getType().getName() + ")";
                    ((ImageView) activity.findViewById(R.id.settings_payment_logo)).setImageDrawable(null);
                }
            }
            ((TextView) activity.findViewById(R.id.settings_payment_text_registered)).setText(t);
            // The register button is hidden whenever a method is stored, so a user must delete the
            // current method before registering a new one.
            activity.findViewById(R.id.settings_payment_register).setVisibility(View.GONE);
        } else {
            activity.findViewById(R.id.settings_payment_text_not_registered).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.settings_payment_registered).setVisibility(View.GONE);
            activity.findViewById(R.id.settings_payment_register).setVisibility(View.VISIBLE);
        }

    }

}
