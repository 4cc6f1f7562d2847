/*
 * Drives a ticket purchase up to payment. purchase can first swap stale offer ids for equivalent
 * fresh ones. choosePurchaseAuth then asks for biometrics or a password if either is configured,
 * and startPrecheck runs PrecheckThread. Its PrecheckResultRunnable calls startTicketFetch,
 * startPayment or startCreditCardAlias. The session listeners AliasCreationListener and
 * PaymentResultListener carry the activity, request and preorder response forward to the ticket
 * fetch. The stored alias, password, fingerprint flag and Blopz value are kept through Util and
 * read at several of these steps.
 */
package mnc.android.zvvticket.util;

import android.text.Html;
import android.view.View;
import android.widget.EditText;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import ch.datatrans.payment.Address;
import ch.datatrans.payment.BirthDate;
import ch.datatrans.payment.Customer;
import ch.datatrans.payment.ErrorInfo;
import ch.datatrans.payment.Payment;
import ch.datatrans.payment.PaymentItem;
import ch.datatrans.payment.PaymentRequest;
import ch.datatrans.payment.PaymentTransaction;
import ch.datatrans.payment.TransactionType;
import ch.datatrans.payment.android.PaymentSession;
import ch.datatrans.payment.android.WebViewHost;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.activity.BaseActivity3;
import mnc.android.zvvticket.activity.MainActivity;
import mnc.android.zvvticket.activity.PaymentSection;
import mnc.android.zvvticket.activity.ShopActivity;
import mnc.android.zvvticket.model.NovaCustomer;
import mnc.android.zvvticket.model.NovaOffer;

public class PurchaseFlow {
    /**
     * Entry point for a normal purchase; every path out of it passes skipCheck false.
     */
    public static void purchase(final BaseActivity3 activity, final PurchaseRequest buyRequest) {
        // Once the end-of-life state is reached, only an alert is shown and no purchase step runs.
        if (Util.isEolReached(activity)) {
            CommonUtils.showAlert(activity, "Purchase functionality no longer available. Please update to oneapp.");
            return;
        }
        if (buyRequest.refreshOffersIfOld) {
            // Only the first offer's creation time is checked, so novaOffers needs at least one
            // element when refreshOffersIfOld is set. For example, with an offersRefreshAge of
            // 600000 and an offer created 700000 ms ago, the refresh runs.
            if (Util.getCurrentTimeMillis() - buyRequest.novaOffers.get(0).getCreatedAt() > AppState.offersRefreshAge) {
                OfferLoader.refreshOffers(activity, buyRequest.novaOrder.getKlass(), buyRequest.novaOrder.getDuration(), buyRequest.novaOffers, new OfferLoader.OffersCallback() {
                    @Override
                    public void onRefreshed(List<NovaOffer> newOffers) {
                        // A null result means no fresh offers were obtained; the user gets a
                        // no-longer-valid dialog whose action opens the shop.
                        if (newOffers == null) {
                            CommonUtils.showTextDialogWithAction(activity, activity.getString(R.string.nova_offer_no_longer_valid), () -> ShopActivity.start(activity));
                        } else {
                            //replace the offer ids by those of equivalent new offers, then proceed with payment
                            boolean amendSucceeded = true;
                            // Only parameters whose key ends in "_offerids" are rewritten; their
                            // values are matched against the ids of the old offers.
                            for (Map.Entry<String, String> entry : buyRequest.apiParameters.entrySet()) {
                                if (entry.getKey().endsWith("_offerids")) {
                                    for (NovaOffer oldOffer : buyRequest.novaOffers) {
                                        //inefficient, but doesn't matter
                                        if (oldOffer.getId().equals(entry.getValue())) {
                                            boolean foundInNewOffers = false;
                                            for (NovaOffer newOffer : newOffers) {
                                                // A new offer counts as equivalent only when price,
                                                // class, duration, product number and all the listed
                                                // trip, route, zone, price-level, local-network,
                                                // short-distance and tariff-owner fields agree. The
                                                // first match wins, and entry.setValue writes its id
                                                // straight into apiParameters.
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
                                            // If any referenced old offer has no equivalent, the
                                            // user is sent back to the shop and both loops stop,
                                            // so no authentication or payment starts.
                                            if (!foundInNewOffers) {
                                                Logger2.debug("unexpected, could not find similar offer to " + oldOffer.getId());
                                                CommonUtils.showTextDialogWithAction(activity, activity.getString(R.string.nova_offer_no_longer_valid), new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ShopActivity.start(activity);
                                                    }
                                                });
                                                amendSucceeded = false;
                                                break;
                                            }
                                        }
                                    }
                                    // Leaves the outer parameter loop as well, since the inner
                                    // break only ended the offer loop.
                                    if (!amendSucceeded) {
                                        break;
                                    }
                                }
                            }
                            // A parameter whose value matches no old offer id stays unchanged and
                            // does not make the amendment fail.
                            if (amendSucceeded) {
                                choosePurchaseAuth(activity, buyRequest, false);
                            }
                        }
                    }
                });
                // From here authentication continues only from the refresh callback, so this path
                // must not also reach the choosePurchaseAuth call below.
                return;
            }
        }
        choosePurchaseAuth(activity, buyRequest, false);
    }

    //be very careful what you do with this
    public static void purchaseSkipOfferCheck(final BaseActivity3 activity, final PurchaseRequest buyRequest) {
        // Same end-of-life guard as purchase, but without the offer refresh and with skipCheck
        // true. PrecheckResultRunnable forwards that flag to startPayment, where it forces the
        // session that lists payment methods instead of paying with the stored alias.
        if (Util.isEolReached(activity)) {
            CommonUtils.showAlert(activity, "Purchase functionality no longer available. Please update to oneapp.");
            return;
        }
        choosePurchaseAuth(activity, buyRequest, true);
    }

    private static void showBiometricPrompt(BaseActivity3 activity, PurchaseRequest buyRequest, boolean skipCheck) {
        // Reports the attempt, then shows the system biometric dialog. Only a successful
        // authentication continues to startPrecheck.
        ZvvApi.sendInfoAsync("buy but still need to check biometric authentication", buyRequest.apiParameters);
        try {
            BiometricPrompt biometricPrompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), new BiometricPrompt.AuthenticationCallback() {

                @Override
                public void onAuthenticationError(int err1, CharSequence errString) {
                    activity.runOnUiThread(() -> {
                        Logger2.debug("error " + err1 + " " + errString);
                        switch (err1) {
                            // With no enrolled biometrics or no hardware, the alias and
                            // fingerprint flag are cleared and a sync starts. The next purchase
                            // therefore skips biometrics and has to create a new alias.
                            case BiometricPrompt.ERROR_NO_BIOMETRICS: {
                                Util.setPaymentAlias(activity, null);
                                Util.setPaymentFingerprint(activity, false);
                                AccessTokenHelper.INSTANCE.startPlainSync(activity);
                                Util.setDialog(activity, CommonUtils.showAlertRes(activity, R.string.biometric_was_removed));
                                break;
                            }
                            case BiometricPrompt.ERROR_HW_NOT_PRESENT: {
                                Util.setPaymentAlias(activity, null);
                                Util.setPaymentFingerprint(activity, false);
                                AccessTokenHelper.INSTANCE.startPlainSync(activity);
                                Util.setDialog(activity, CommonUtils.showAlertRes(activity, R.string.biometric_authentication_not_supported));
                                break;
                            }

                            // Cancelling or pressing the negative button ends the purchase
                            // silently.
                            case BiometricPrompt.ERROR_USER_CANCELED:
                            case BiometricPrompt.ERROR_NEGATIVE_BUTTON: {
                                //nothing to do
                                break;
                            }
                            default: {
                                // Other errors show their text with the code. For example, code 5
                                // with text X gives "Fehler: X. [E5]". Nothing is shown when the
                                // text is null or the literal "null".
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
            promptInfoBuilder.setTitle(activity.getString(R.string.biometric_title));
            promptInfoBuilder.setDescription(activity.getString(R.string.biometric_description));
            promptInfoBuilder.setNegativeButtonText("Abbrechen");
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
        // Reports the attempt, then shows a password dialog. The entered text is SHA-1 hex hashed
        // and compared with the value from Util.getPaymentPassword; a match continues to
        // startPrecheck.
        ZvvApi.sendInfoAsync("buy but still need to enter password", buyRequest.apiParameters);
        View innerView = activity.getLayoutInflater().inflate(R.layout.enter_password_innerview, null);
        Util.setDialog(activity, CommonUtils.newDialogBuilder(activity).setView(innerView).setNegativeButton("Abbrechen", (dialog, which) -> {
        }).setNeutralButton("Passwort vergessen?", (dialog, which) -> {
            // Confirming the reset clears the alias and the stored password and starts a sync. The
            // next purchase then asks for no password and must create a new alias.
            Util.setDialog(activity, CommonUtils.showSequenceDialog(activity, Html.fromHtml(activity.getString(R.string.lost_password)), "Zurücksetzen", new Runnable() {
                @Override
                public void run() {
                    Util.setPaymentAlias(activity, null);
                    Util.clearPaymentPassword(activity);
                    AccessTokenHelper.INSTANCE.startPlainSync(activity);
                    Util.setDialog(activity, CommonUtils.showAlertRes(activity, R.string.password_is_resetted));
                }
            }, "Abbrechen", null));
        }).setPositiveButton("OK", (dialog, which) -> {
            if (CommonUtils.sha1HexOfString(((EditText) innerView.findViewById(R.id.password_edit)).getText().toString()).equals(Util.getPaymentPassword(activity))) {
                startPrecheck(activity, buyRequest, skipCheck);
            } else {
                // A wrong password shows an error whose OK button calls choosePurchaseAuth again
                // with the same skipCheck, so the prompt reappears.
                Util.setDialog(activity, CommonUtils.showSequenceDialog(activity, Html.fromHtml("Das eingegebene Passwort ist falsch."), "OK", new Runnable() {
                    @Override
                    public void run() {
                        choosePurchaseAuth(activity, buyRequest, skipCheck);
                    }
                }, null, null));
            }

        }).show());
    }

    /**
     * Biometrics take precedence over a password; with neither configured, the precheck starts at
     * once.
     */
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
        // The progress dialog stays until PrecheckResultRunnable dismisses it.
        Util.setDialog(activity, CommonUtils.showIndeterminateProgress(activity, activity.getText(R.string.please_wait)));
        new PrecheckThread(buyRequest, activity, skipCheck).start();
    }

    static void startCreditCardAlias(BaseActivity3 activity, PurchaseRequest buyRequest, PreorderResponse preorderResponse) {
        // Builds a session from only the merchant id, CHF and five payment types, with no amount,
        // so the user picks and registers a method. AliasCreationListener handles the result and
        // resumes the purchase.
        WebViewHost host = new WebViewHost(PaymentSection.errorTexts, activity);
        Collection<PaymentItem> items = PaymentItem.of(new TransactionType[]{TransactionType.VISA, TransactionType.MASTERCARD, TransactionType.POSTFINANCE, TransactionType.TWINT, TransactionType.REKA});

        PaymentRequest request = new PaymentRequest(preorderResponse.merchantId, "CHF", items);
        PaymentSession paymentSession = new PaymentSession(host, request);
        paymentSession.setTestMode(false);
        paymentSession.addListener(new AliasCreationListener(activity, buyRequest, preorderResponse));
        paymentSession.start();
    }

    static void startPayment(BaseActivity3 activity, PurchaseRequest buyRequest, PreorderResponse preorderResponse, boolean skipCheck) {
        // Removes every lowercase letter and hyphen, for example "ab-12-cd34" becomes "1234". The
        // stripped value is written back into the shared preorderResponse before it is used in the
        // Payment.
        preorderResponse.externalPaymentReference = preorderResponse.externalPaymentReference.replaceAll("[a-z-]*", "");
        Payment pay = new Payment(preorderResponse.merchantId, preorderResponse.externalPaymentReference, "CHF", buyRequest.price, preorderResponse.signature);
        PaymentTransaction tx = Util.getPaymentAlias(activity);
        PaymentSession paymentSession;

        WebViewHost host = new WebViewHost(PaymentSection.errorTexts, activity);
        // The stored alias pays directly unless skipCheck is set or the purchase is an abo with a
        // Blopz value. For example, a non-abo purchase with an alias and skipCheck false always
        // uses the alias.
        if (tx != null && !skipCheck && (!buyRequest.abo || Util.getBlopz(activity) == null)) {
            paymentSession = new PaymentSession(host, pay, tx);
        } else {
            NovaCustomer customer = Util.getNovaCustomer(activity);
            String ccode = customer.getCountry();
            if (ccode == null) {
                Logger2.debug("no country, no byjuno");
            }
            // An abo with a Blopz value, a known country and no skipCheck offers only INVOICE.
            // Without a country, INVOICE is left out of the list; otherwise it is offered beside
            // the cards and wallets.
            if (ccode != null && buyRequest.abo && Util.getBlopz(activity) != null && !skipCheck) {
                Collection<PaymentItem> items = PaymentItem.of(new TransactionType[]{TransactionType.INVOICE});
                paymentSession = new PaymentSession(host, pay, items);
            } else {
                if (ccode == null) {
                    Collection<PaymentItem> items = PaymentItem.of(new TransactionType[]{TransactionType.VISA, TransactionType.MASTERCARD, TransactionType.POSTFINANCE, TransactionType.TWINT, TransactionType.REKA});
                    paymentSession = new PaymentSession(host, pay, items);
                } else {
                    Collection<PaymentItem> items = PaymentItem.of(new TransactionType[]{TransactionType.VISA, TransactionType.MASTERCARD, TransactionType.POSTFINANCE, TransactionType.TWINT, TransactionType.INVOICE, TransactionType.REKA});
                    paymentSession = new PaymentSession(host, pay, items);
                }
            }
            // Asks for the transaction to be returned, which PaymentResultListener saves as the
            // alias when none was stored.
            paymentSession.getResponse().setReturnTransaction(true);

            Address address = new Address(customer.getFirstname(), customer.getLastname(), customer.getStreet(), customer.getZip());
            address.setCity(customer.getCity());
            address.setCountry(ccode);

            Calendar calendar = Util.createZurichCalendar();
            calendar.setTime(customer.getBirthdate());
            // Calendar.MONTH counts from 0, so 1 is added; for example, a March birthdate
            // (Calendar value 2) gives month 3.
            BirthDate birthDate = new BirthDate(calendar.get(Calendar.YEAR), 1 + calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
            Customer payCustomer = new Customer();
            payCustomer.setId(Util.getSwisspassCustomerNumber(activity));
            payCustomer.setType("P");
            // Any gender value other than "masculine" is sent as "female".
            payCustomer.setGender(customer.getGender().equals("masculine") ? "male" : "female");
            payCustomer.setAddress(address);
            payCustomer.setBirthDate(birthDate);
            payCustomer.setLanguage("DE");
            payCustomer.setEmail(Util.getEmailForBillPayment(activity));
            payCustomer.setPhone(Util.getPhoneNumber(activity));
            paymentSession.getResponse().setCustomer(payCustomer);
        }
        // These parameters are set in both branches, including direct alias payments.
        if (preorderResponse.leistungId != null) {
            paymentSession.getResponse().getParameters().put("refno2", preorderResponse.leistungId);
        }
        if (buyRequest.abo) {
            // refno3 is "MONTHLY" when monthlyAbo is set and "YEARLY" otherwise.
            paymentSession.getResponse().getParameters().put("refno3", buyRequest.monthlyAbo ? "MONTHLY" : "YEARLY");
            paymentSession.getResponse().getParameters().put("intrumRiskOwner", "IJ");
        }
        paymentSession.setTestMode(false);
        // tx is passed even when the selection branch ran. PaymentResultListener then sees that an
        // alias exists and does not replace it.
        paymentSession.addListener(new PaymentResultListener(tx, activity, buyRequest, preorderResponse));
        paymentSession.start();
    }

    static void showPaymentError(BaseActivity3 activity, PaymentSession s) {
        // Error codes are checked first. An ErrorInfo whose code is 1, 4, 8, 10, 11, 13 or 19
        // shows the matching string resource and returns; any other code falls through to the
        // message handling below.
        if (s.getException() != null && (s.getException() instanceof ErrorInfo)) {
            Integer errCode = ((ErrorInfo) s.getException()).getErrorCode();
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
        if (s.getException() != null && s.getException().getMessage() != null && !s.getException().getMessage().isEmpty()) {
            // A leading "declined: " is removed, then three exact messages are replaced by
            // resources. For example, "declined: Country is not supported" becomes the byjuno_b5
            // text.
            String msg = s.getException().getMessage().replaceAll("^declined: ", "");
            if (msg.equals("Postal address is incorrect")) {
                msg = activity.getString(R.string.byjuno_b1_b3_b4);
            } else if (msg.equals("Person queried is not of creditworthy age")) {
                msg = activity.getString(R.string.byjuno_b2);
            } else if (msg.equals("Country is not supported")) {
                msg = activity.getString(R.string.byjuno_b5);
            }
            // This test uses the stripped message, so "declined: expired card ..." also matches,
            // and it replaces whatever the previous step set.
            if (msg.startsWith("expired card")) {
                msg = "Ihr bestehendes Zahlungsmittel ist abgelaufen. Bitte erfassen Sie unter “Einstellungen” ein neues Zahlungsmittel.";
            }
            Util.setDialog(activity, CommonUtils.showAlert(activity, msg));
        } else {
            // A missing or empty message falls back to the standard purchase error text.
            Util.setDialog(activity, CommonUtils.showDialogWithListener(activity, activity.getString(R.string.purchase_standard_error_message), null));
        }
    }

    static void startTicketFetch(BaseActivity3 activity, PurchaseRequest buyRequest, PreorderResponse preorderResponse) {
        // The dialog is posted through runOnUiThread, so this works from any calling thread. The
        // thread starts right away and may begin before the dialog appears.
        activity.runOnUiThread(() -> Util.setDialog(activity, CommonUtils.showIndeterminateProgress(activity, activity.getText(R.string.please_wait))));

        new TicketFetchThread(activity, preorderResponse, buyRequest).start();
    }
}
