/*
 * Builds the JSON objects for a Google Pay payment data request and creates the PaymentsClient
 * that receives them. buildPaymentDataRequest is the entry point: it starts from buildBaseRequest
 * and adds three parts. The first is a card payment method whose networks come from the config's
 * transaction types and which carries the payment's token. The second is transaction info with the
 * amount and currency, and the third is merchant info with the configured name. Every JSON key and
 * most fixed values are read by index from stringTable, which the static initializer fills once
 * when the class loads.
 */
package ch.datatrans.payment.android;

import android.app.Activity;

import ch.datatrans.payment.GooglePayConfig;
import ch.datatrans.payment.Payment;
import ch.datatrans.payment.TransactionType;

import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

class GooglePayRequestBuilder {
    /**
     * Holds 29 constants, addressed only by index; every key used in the JSON below comes from
     * here.
     */
    private static final String[] stringTable;
    /**
     * Supplies the transaction types that become allowed card networks and the merchant name; it
     * is read on every build, so changes to it show up in later requests.
     */
    private GooglePayConfig config;

    static {
        // Decodes the obfuscated string constants.
        String[] strArr = new String[29];
        // Each pass turns the current string into characters, combines each with a key that
        // repeats every five positions and interns the result. It stores that in slot i2, then the
        // switch moves to the next state and slot. State -1 writes slot 0, state k writes slot
        // k+1, and state 27 writes slot 28 and leaves the loop, so all 29 slots are set.
        String string = "";
        int i = -1;
        int i2 = 0;
        outer:
        while (true) {
            char[] stringCharArray = string.toCharArray();
            int length = stringCharArray.length;
            for (int i4 = 0; length > i4; i4++) {
                stringCharArray[i4] = (char) (stringCharArray[i4] ^ (i4 % 5 != 0 ? i4 % 5 != 1 ? i4 % 5 != 2 ? i4 % 5 != 3 ? 'u' : 'l' : 'M' : 'O' : 'X'));
            }
            String str = new String(stringCharArray).intern();
            switch (i) {
                case -1:
                    strArr[i2] = str;
                    string = "";
                    i = 0;
                    i2 = 1;
                    break;
                case 0:
                    strArr[i2] = str;
                    string = "";
                    i = 1;
                    i2 = 2;
                    break;
                case 1:
                    strArr[i2] = str;
                    string = "";
                    i = 2;
                    i2 = 3;
                    break;
                case 2:
                    strArr[i2] = str;
                    string = "";
                    i = 3;
                    i2 = 4;
                    break;
                case 3:
                    strArr[i2] = str;
                    string = "";
                    i = 4;
                    i2 = 5;
                    break;
                case 4:
                    strArr[i2] = str;
                    string = "";
                    i = 5;
                    i2 = 6;
                    break;
                case 5:
                    strArr[i2] = str;
                    string = "";
                    i = 6;
                    i2 = 7;
                    break;
                case 6:
                    strArr[i2] = str;
                    string = "";
                    i = 7;
                    i2 = 8;
                    break;
                case 7:
                    strArr[i2] = str;
                    string = "";
                    i = 8;
                    i2 = 9;
                    break;
                case 8:
                    strArr[i2] = str;
                    string = "";
                    i = 9;
                    i2 = 10;
                    break;
                case 9:
                    strArr[i2] = str;
                    string = "";
                    i = 10;
                    i2 = 11;
                    break;
                case 10:
                    strArr[i2] = str;
                    string = "";
                    i = 11;
                    i2 = 12;
                    break;
                case 11:
                    strArr[i2] = str;
                    string = "";
                    i = 12;
                    i2 = 13;
                    break;
                case 12:
                    strArr[i2] = str;
                    string = "";
                    i = 13;
                    i2 = 14;
                    break;
                case 13:
                    strArr[i2] = str;
                    string = "";
                    i = 14;
                    i2 = 15;
                    break;
                case 14:
                    strArr[i2] = str;
                    string = "";
                    i = 15;
                    i2 = 16;
                    break;
                case 15:
                    strArr[i2] = str;
                    string = "";
                    i = 16;
                    i2 = 17;
                    break;
                case 16:
                    strArr[i2] = str;
                    string = "";
                    i = 17;
                    i2 = 18;
                    break;
                case 17:
                    strArr[i2] = str;
                    string = "";
                    i = 18;
                    i2 = 19;
                    break;
                case 18:
                    strArr[i2] = str;
                    string = "";
                    i = 19;
                    i2 = 20;
                    break;
                case 19:
                    strArr[i2] = str;
                    string = "";
                    i = 20;
                    i2 = 21;
                    break;
                case 20:
                    strArr[i2] = str;
                    i2 = 22;
                    string = "";
                    i = 21;
                    break;
                case 21:
                    strArr[i2] = str;
                    i2 = 23;
                    string = "";
                    i = 22;
                    break;
                case 22:
                    strArr[i2] = str;
                    i2 = 24;
                    string = "";
                    i = 23;
                    break;
                case 23:
                    strArr[i2] = str;
                    i2 = 25;
                    string = "";
                    i = 24;
                    break;
                case 24:
                    strArr[i2] = str;
                    i2 = 26;
                    string = "";
                    i = 25;
                    break;
                case 25:
                    strArr[i2] = str;
                    i2 = 27;
                    string = "";
                    i = 26;
                    break;
                case 26:
                    strArr[i2] = str;
                    i2 = 28;
                    string = "";
                    i = 27;
                    break;
                case 27:
                    strArr[i2] = str;
                    break outer;
                default:
                    strArr[i2] = str;
                    string = "";
                    i = 0;
                    i2 = 1;
                    break;
            }
        }
        stringTable = strArr;
    }

    GooglePayRequestBuilder(GooglePayConfig config) {
        this.config = config;
    }

    /**
     * Maps a transaction type to the network name used in the allowed card networks list, going
     * through PaymentMethodOrdinalMap so the switch does not depend on enum ordinals directly.
     */
    private String paymentMethodName(TransactionType cardType) {
        switch (PaymentMethodOrdinalMap.ordinalMap[cardType.ordinal()]) {
            case 1:
                return stringTable[9];
            case 2:
                return stringTable[10];
            case 3:
                return stringTable[5];
            case 4:
                return stringTable[8];
            case 5:
                return stringTable[7];
            // Types with no entry in the map have code 0 and land here. The
            // IllegalArgumentException is unchecked, so buildPaymentDataRequest does not catch it
            // and it reaches the caller.
            default:
                throw new IllegalArgumentException(stringTable[4] + cardType + stringTable[6]);
        }
    }

    /**
     * Reuses the full card payment method object and attaches a tokenization specification to it,
     * so the token request holds both the allowed networks and the token.
     */
    private JSONObject buildTokenPaymentMethod(String token) throws JSONException {
        JSONObject jSONObjectBuildCardPaymentMethod = buildCardPaymentMethod();
        jSONObjectBuildCardPaymentMethod.put(stringTable[11], buildTokenizationSpecification(token));
        return jSONObjectBuildCardPaymentMethod;
    }

    private JSONObject buildTransactionInfo(Payment payment) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        // The amount is read as a count of minor units with scale 2, so an amount of 1050 becomes
        // "10.50". toPlainString keeps large values out of exponent notation.
        jSONObject.put(stringTable[2], BigDecimal.valueOf(payment.getAmount(), 2).toPlainString());
        jSONObject.put(stringTable[1], stringTable[3]);
        jSONObject.put(stringTable[0], payment.getCurrency());
        return jSONObject;
    }

    /**
     * Wraps the token in a nested parameters object beside a fixed type entry; the token is passed
     * through unchanged.
     */
    private JSONObject buildTokenizationSpecification(String token) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put(stringTable[15], stringTable[16]);
        jSONObject.put(stringTable[17], new JSONObject().put(stringTable[19], stringTable[18]).put(stringTable[20], token));
        return jSONObject;
    }

    /**
     * Yields a fixed two-entry array; the order in which entries are added is the order they
     * appear in the JSON.
     */
    private JSONArray buildAllowedAuthMethods() {
        return new JSONArray().put(stringTable[28]).put(stringTable[27]);
    }

    /**
     * Adds one network name per configured transaction type, in the config's order. A duplicate
     * type yields a duplicate entry, and an empty type list yields an empty array.
     */
    private JSONArray buildAllowedCardNetworks() {
        int flag = WebViewHost.flag;
        JSONArray jSONArray = new JSONArray();
        for (TransactionType cardType : this.config.getTransactionTypes()) {
            jSONArray = jSONArray.put(paymentMethodName(cardType));
            if (flag != 0) {
                break;
            }
            if (flag != 0) {
                break;
            }
        }
        return jSONArray;
    }

    private JSONObject buildMerchantInfo() throws JSONException {
        return new JSONObject().put(stringTable[21], this.config.getMerchantName());
    }

    /**
     * In the Wallet API's WalletConstants, environment 3 is the test environment and 1 is
     * production, so isSandbox chooses between them.
     */
    PaymentsClient createPaymentsClient(Activity activity, boolean isSandbox) {
        return Wallet.getPaymentsClient(activity, new Wallet.WalletOptions.Builder().setEnvironment(isSandbox ? 3 : 1).build());
    }

    /**
     * Makes the top-level object that the request builder fills, holding two fixed numbers: 2 and
     * 0.
     */
    JSONObject buildBaseRequest() throws JSONException {
        return new JSONObject().put(stringTable[22], 2).put(stringTable[23], 0);
    }

    /**
     * Puts the payment methods array (one tokenized card method), the transaction info and the
     * merchant info into the base object.
     */
    JSONObject buildPaymentDataRequest(Payment payment) {
        // If buildBaseRequest throws, null is returned. If a later put throws, the object built so
        // far is returned without the remaining parts.
        JSONObject jSONObjectBuildBaseRequest = null;
        try {
            jSONObjectBuildBaseRequest = buildBaseRequest();
            jSONObjectBuildBaseRequest.put(stringTable[12], new JSONArray().put(buildTokenPaymentMethod(payment.getToken())));
            jSONObjectBuildBaseRequest.put(stringTable[14], buildTransactionInfo(payment));
            jSONObjectBuildBaseRequest.put(stringTable[13], buildMerchantInfo());
        } catch (JSONException unused) {
        }
        return jSONObjectBuildBaseRequest;
    }

    /**
     * Combines the allowed auth methods and the allowed card networks into a parameters object
     * under a fixed type entry. buildTokenPaymentMethod extends this object in place.
     */
    JSONObject buildCardPaymentMethod() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put(stringTable[15], stringTable[24]);
        jSONObject.put(stringTable[17], new JSONObject().put(stringTable[25], buildAllowedAuthMethods()).put(stringTable[26], buildAllowedCardNetworks()));
        return jSONObject;
    }
}
