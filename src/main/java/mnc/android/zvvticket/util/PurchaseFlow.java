package mnc.android.zvvticket.util;

import android.text.Html;
import android.view.View;
import android.widget.EditText;

import androidx.biometric.BiometricPrompt;

import ch.datatrans.payment.Payment;
import ch.datatrans.payment.a;
import ch.datatrans.payment.android.b;
import ch.datatrans.payment.android.i_2;
import ch.datatrans.payment.h_2;
import ch.datatrans.payment.k_2;
import ch.datatrans.payment.l_2;
import ch.datatrans.payment.n_2;
import ch.datatrans.payment.q;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Executors;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.activity.BaseActivity3;
import mnc.android.zvvticket.activity.MainActivity;
import mnc.android.zvvticket.activity.PaymentSection;
import mnc.android.zvvticket.activity.ShopActivity;
import mnc.android.zvvticket.model.NovaCustomer;
import mnc.android.zvvticket.model.NovaOffer;

public class PurchaseFlow {
    public static void purchase(final BaseActivity3 activity, final PurchaseRequest buyRequest) {
        if (Util.isEolReached(activity)) {
            CommonUtils.showAlert(activity, "Purchase functionality no longer available. Please update to oneapp.");
            return;
        }
        if (buyRequest.refreshOffersIfOld) {
            if (Util.getCurrentTimeMillis() - buyRequest.novaOffers.get(0).getCreatedAt() > AppState.offerMaxAgeMillis) {
                OfferLoader.refreshOffers(activity, buyRequest.novaOrder.getKlass(), buyRequest.novaOrder.getDuration(), buyRequest.novaOffers, new OfferLoader.OfferUpdateListener() {
                    @Override
                    public void onOfferRefresh(ArrayList<NovaOffer> newOffers) {
                        if (newOffers == null) {
                            CommonUtils.showTextDialogWithAction(activity, activity.getString(R.string.nova_offer_no_longer_valid), () -> ShopActivity.launch(activity));
                        } else {
                            //replace the offer ids by those of equivalent new offers, then proceed with payment
                            boolean amendSucceeded = true;
                            for (Map.Entry<String, String> entry : buyRequest.apiParameters.entrySet()) {
                                if (entry.getKey().endsWith("_offerids")) {
                                    for (NovaOffer oldOffer : buyRequest.novaOffers) {
                                        //inefficient, but doesn't matter
                                        if (oldOffer.getId().equals(entry.getValue())) {
                                            boolean foundInNewOffers = false;
                                            for (NovaOffer newOffer : newOffers) {
                                                if (oldOffer.getPrice() == newOffer.getPrice() && oldOffer.getKlass() == newOffer.getKlass()
                                                && CommonUtils.equalsNullSafe(oldOffer.getTripInfo(), newOffer.getTripInfo())
                                                && CommonUtils.equalsNullSafe(oldOffer.getRouteInfo(), newOffer.getRouteInfo())
                                                && oldOffer.getDuration() == newOffer.getDuration()
                                                && CommonUtils.equalsNullSafe(oldOffer.getCombinedZones(), newOffer.getCombinedZones())
                                                && CommonUtils.equalsNullSafe(oldOffer.isAllZones(), newOffer.isAllZones())
                                                && CommonUtils.equalsNullSafe(oldOffer.getPriceLevel(), newOffer.getPriceLevel())
                                                && CommonUtils.equalsNullSafe(oldOffer.getPriceLevelDesc(), newOffer.getPriceLevelDesc())
                                                && (oldOffer.getProductNumber() == newOffer.getProductNumber())
                                                && CommonUtils.equalsNullSafe(oldOffer.getLokalnetz(), newOffer.getLokalnetz())
                                                && CommonUtils.equalsNullSafe(oldOffer.getKurzstrecke(), newOffer.getKurzstrecke())
                                                && CommonUtils.equalsNullSafe(oldOffer.getTarifOwner(), newOffer.getTarifOwner())

                                                ) {
                                                    foundInNewOffers = true;
                                                    entry.setValue(newOffer.getId());
                                                    break;
                                                }
                                            }
                                            if (!foundInNewOffers) {
                                                Logger2.debug("unexpected, could not find similar offer to " + oldOffer.getId());
                                                CommonUtils.showTextDialogWithAction(activity, activity.getString(R.string.nova_offer_no_longer_valid), new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ShopActivity.launch(activity);
                                                    }
                                                });
                                                amendSucceeded = false;
                                                break;
                                            }
                                        }
                                    }
                                    if (!amendSucceeded) {
                                        break;
                                    }
                                }
                            }
                            if (amendSucceeded) {
                                choosePurchaseAuth(activity, buyRequest, false);
                            }
                        }
                    }
                });
                return;
            }
        }
        choosePurchaseAuth(activity, buyRequest, false);
    }

    //be very careful what you do with this
    public static void purchaseSkipOfferCheck(final BaseActivity3 activity, final PurchaseRequest buyRequest) {
        if (Util.isEolReached(activity)) {
            CommonUtils.showAlert(activity, "Purchase functionality no longer available. Please update to oneapp.");
            return;
        }
        choosePurchaseAuth(activity, buyRequest, true);
    }

    private static void showBiometricPrompt(BaseActivity3 activity, PurchaseRequest buyRequest, boolean skipCheck) {
        ZvvApi.sendInfoAsync("buy but still need to check biometric authentication", buyRequest.apiParameters);
        try {
            BiometricPrompt biometricPrompt = new BiometricPrompt(activity, Executors.newSingleThreadExecutor(), new BiometricPrompt.AuthenticationCallback() {

                @Override
                public void onAuthenticationError(int err1, CharSequence errString) {
                    activity.runOnUiThread(() -> {
                        Logger2.debug("error " + err1 + " " + errString);
                        switch (err1) {
                            case BiometricPrompt.ERROR_NO_BIOMETRICS: {
                                Util.setBla2(activity, null);
                                Util.setPaymentFingerprint(activity, false);
                                AccessTokenHelper.INSTANCE.startPlainSync(activity);
                                Util.setDialog(activity, CommonUtils.showAlertRes(activity, R.string.biometric_was_removed));
                                break;
                            }
                            case BiometricPrompt.ERROR_HW_NOT_PRESENT: {
                                Util.setBla2(activity, null);
                                Util.setPaymentFingerprint(activity, false);
                                AccessTokenHelper.INSTANCE.startPlainSync(activity);
                                Util.setDialog(activity, CommonUtils.showAlertRes(activity, R.string.biometric_authentication_not_supported));
                                break;
                            }

                            case BiometricPrompt.ERROR_USER_CANCELED:
                            case BiometricPrompt.ERROR_NEGATIVE_BUTTON: {
                                //nothing to do
                                break;
                            }
                            default: {
                                if (errString != null && !errString.equals("null")) {
                                    Util.setDialog(activity, CommonUtils.showTextDialogDismiss(activity, "Fehler: " + errString + ". [E" + err1 + "]"));
                                }
                                break;
                            }
                        }
                    });
                }

                @Override
                public void onAuthenticationFailed() {
                    Logger2.debug("biometric authentication failed");
                    //keep going until successful
                }

                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    activity.runOnUiThread(() -> startPrecheck(activity, buyRequest, skipCheck));
                }
            });

            // Set the options for the dialog presented to the user by the system UI
            BiometricPrompt.PromptInfo.Builder promptInfoBuilder = new BiometricPrompt.PromptInfo.Builder();
            promptInfoBuilder.d(activity.getString(R.string.biometric_title));
            promptInfoBuilder.b(activity.getString(R.string.biometric_description));
            promptInfoBuilder.c("Abbrechen");
            BiometricPrompt.PromptInfo promptData = promptInfoBuilder.build();
            biometricPrompt.authenticate(promptData);
        } catch (IllegalStateException exc) {
            CommonUtils.showTextDialogWithAction(activity, "Sorry, biometric authentication internal error. Please try again.", () -> {
                MainActivity.Companion.launch(activity);
                activity.finish();
            });
        }
    }

    private static void showPasswordPrompt(BaseActivity3 activity, PurchaseRequest buyRequest, boolean skipCheck) {
        ZvvApi.sendInfoAsync("buy but still need to enter password", buyRequest.apiParameters);
        View innerView = activity.getLayoutInflater().inflate(R.layout.enter_password_innerview, null);
        Util.setDialog(activity, CommonUtils.newDialogBuilder(activity).setView(innerView).setNegativeButton("Abbrechen", (dialog, which) -> {
        }).setNeutralButton("Passwort vergessen?", (dialog, which) -> {
            Util.setDialog(activity, CommonUtils.showSequenceDialog(activity, Html.fromHtml(activity.getString(R.string.lost_password)), "Zurücksetzen", new Runnable() {
                @Override
                public void run() {
                    Util.setBla2(activity, null);
                    Util.clearPaymentPassword(activity);
                    AccessTokenHelper.INSTANCE.startPlainSync(activity);
                    Util.setDialog(activity, CommonUtils.showAlertRes(activity, R.string.password_is_resetted));
                }
            }, "Abbrechen", null));
        }).setPositiveButton("OK", (dialog, which) -> {
            if (CommonUtils.sha1HexOfString(((EditText) innerView.findViewById(R.id.password_edit)).getText().toString()).equals(Util.getPaymentPassword(activity))) {
                startPrecheck(activity, buyRequest, skipCheck);
            } else {
                Util.setDialog(activity, CommonUtils.showSequenceDialog(activity, Html.fromHtml("Das eingegebene Passwort ist falsch."), "OK", new Runnable() {
                    @Override
                    public void run() {
                        choosePurchaseAuth(activity, buyRequest, skipCheck);
                    }
                }, null, null));
            }

        }).show());
    }

    private static void choosePurchaseAuth(BaseActivity3 activity, PurchaseRequest buyRequest, boolean skipCheck) {
        if (Util.hasPaymentFingerprint(activity)) {
            showBiometricPrompt(activity, buyRequest, skipCheck);
        } else if (Util.getPaymentPassword(activity) != null) {
            showPasswordPrompt(activity, buyRequest, skipCheck);
        } else {
            startPrecheck(activity, buyRequest, skipCheck);
        }
    }

    private static void startPrecheck(BaseActivity3 activity, PurchaseRequest buyRequest, boolean skipCheck) {
        Util.setDialog(activity, CommonUtils.showIndeterminateProgress(activity, activity.getText(R.string.please_wait)));
        new PrecheckThread(buyRequest, activity, skipCheck).start();
    }

    static void startCreditCardAlias(BaseActivity3 activity, PurchaseRequest buyRequest, PreorderResponse preorderResponse) {
        b host = new b(PaymentSection.errorTexts, activity);
        Collection<n_2> items = n_2.c(new q[]{q.a, q.b, q.q, q.w, q.v});

        h_2 request = new h_2(preorderResponse.merchantId, "CHF", items);
        i_2 paymentSession = new i_2(host, request);
        paymentSession.g(false);
        paymentSession.b(new AliasCreationListener(activity, buyRequest, preorderResponse));
        paymentSession.h();
    }

    static void startPayment(BaseActivity3 activity, PurchaseRequest buyRequest, PreorderResponse preorderResponse, boolean skipCheck) {
        Payment pay = new Payment(preorderResponse.merchantId, preorderResponse.externalPaymentReference, "CHF", buyRequest.price, preorderResponse.signature);
        preorderResponse.externalPaymentReference.replaceAll("[a-z-]*", "");
        ch.datatrans.payment.b tx = Util.getBla(activity);
        i_2 paymentSession;

        b host = new b(PaymentSection.errorTexts, activity);
        if (tx != null && !skipCheck && (!buyRequest.abo || Util.getBlopz(activity) == null)) {
            paymentSession = new i_2(host, pay, tx);
        } else {
            NovaCustomer customer = Util.getNovaCustomer(activity);
            String ccode = customer.getCountry();
            if (ccode == null) {
                Logger2.debug("no country, no byjuno");
            }
            if (ccode != null && buyRequest.abo && Util.getBlopz(activity) != null && !skipCheck) {
                Collection<n_2> items = n_2.c(new q[]{q.x});
                paymentSession = new i_2(host, pay, items);
            } else {
                if (ccode == null) {
                    Collection<n_2> items = n_2.c(new q[]{q.a, q.b, q.q, q.w, q.v});
                    paymentSession = new i_2(host, pay, items);
                } else {
                    Collection<n_2> items = n_2.c(new q[]{q.a, q.b, q.q, q.w, q.x, q.v});
                    paymentSession = new i_2(host, pay, items);
                }
            }
            paymentSession.e().s(true);

            a address = new a(customer.getFirstname(), customer.getLastname(), customer.getStreet(), customer.getZip());
            address.e(customer.getCity());
            address.f(ccode);

            Calendar calendar = Util.createZurichCalendar();
            calendar.setTime(customer.getBirthdate());
            l_2 birthDate = new l_2(calendar.get(Calendar.YEAR), 1 + calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
            k_2 payCustomer = new k_2();
            payCustomer.j(Util.getSwisspassCustomerNumber(activity));
            payCustomer.m("P");
            payCustomer.i(customer.getGender().equals("masculine") ? "male" : "female");
            payCustomer.f(address);
            payCustomer.g(birthDate);
            payCustomer.k("DE");
            payCustomer.l(Util.getEmailForBillPayment(activity));
            payCustomer.h(Util.getPhoneNumber(activity));
            paymentSession.e().r(payCustomer);
        }
        if (preorderResponse.leistungId != null) {
            paymentSession.e().i().put("refno2", preorderResponse.leistungId);
        }
        if (buyRequest.abo) {
            paymentSession.e().i().put("refno3", buyRequest.monthlyAbo ? "MONTHLY" : "YEARLY");
            paymentSession.e().i().put("intrumRiskOwner", "IJ");
        }
        paymentSession.g(false);
        paymentSession.b(new PaymentResultListener(tx, activity, buyRequest, preorderResponse));
        paymentSession.h();
    }

    static void showPaymentError(BaseActivity3 activity, i_2 s) {
        if (s.d() != null && (s.d() instanceof ch.datatrans.payment.i_2)) {
            Integer errCode = ((ch.datatrans.payment.i_2) s.d()).d();
            if (errCode != null) {
                String byjunoErrorMsg = null;
                if (errCode.equals(1)) {
                    byjunoErrorMsg = activity.getString(R.string.byjuno_a1);
                }
                if (errCode.equals(4)) {
                    byjunoErrorMsg = activity.getString(R.string.byjuno_a4);
                }
                if (errCode.equals(8)) {
                    byjunoErrorMsg = activity.getString(R.string.byjuno_a8);
                }
                if (errCode.equals(10)) {
                    byjunoErrorMsg = activity.getString(R.string.byjuno_a10);
                }
                if (errCode.equals(11)) {
                    byjunoErrorMsg = activity.getString(R.string.byjuno_a11);
                }
                if (errCode.equals(13)) {
                    byjunoErrorMsg = activity.getString(R.string.byjuno_a13);
                }
                if (errCode.equals(19)) {
                    byjunoErrorMsg = activity.getString(R.string.byjuno_a19);
                }
                if (byjunoErrorMsg != null) {
                    Util.setDialog(activity, CommonUtils.showAlert(activity, byjunoErrorMsg));
                    return;
                }
            }
        }
        if (s.d() != null && !s.d().getMessage().isEmpty()) {
            String msg = s.d().getMessage().replaceAll("^declined: ", "");
            if (msg.equals("Postal address is incorrect")) {
                msg = activity.getString(R.string.byjuno_b1_b3_b4);
            } else if (msg.equals("Person queried is not of creditworthy age")) {
                msg = activity.getString(R.string.byjuno_b2);
            } else if (msg.equals("Country is not supported")) {
                msg = activity.getString(R.string.byjuno_b5);
            }
            if (msg.startsWith("expired card")) {
                msg = "Ihr bestehendes Zahlungsmittel ist abgelaufen. Bitte erfassen Sie unter “Einstellungen” ein neues Zahlungsmittel.";
            }
            Util.setDialog(activity, CommonUtils.showAlert(activity, msg));
        } else {
            Util.setDialog(activity, CommonUtils.showDialogWithListener(activity, activity.getString(R.string.purchase_standard_error_message), null));
        }
    }

    static void startTicketFetch(BaseActivity3 activity, PurchaseRequest buyRequest, PreorderResponse preorderResponse) {
        activity.runOnUiThread(() -> Util.setDialog(activity, CommonUtils.showIndeterminateProgress(activity, activity.getText(R.string.please_wait))));

        new TicketFetchThread(activity, preorderResponse, buyRequest).start();
    }
}
