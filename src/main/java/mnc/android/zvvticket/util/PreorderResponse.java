/*
 * A plain record of seven public mutable string fields with no checks. toString prints
 * transactionAccessToken, externalPaymentReference, merchantId, signature and leistungId, and
 * leaves out secret and referenceId.
 */
package mnc.android.zvvticket.util;

public class PreorderResponse
{
    public String externalPaymentReference;
    public String merchantId;
    public String signature;
    public String leistungId;
    public String secret;
    public String transactionAccessToken;
    public String referenceId;

    public String toString()
    {
        return "PreorderResponse [" + "transactionAccessToken"+"=" + transactionAccessToken + ", "
                + "externalPaymentReference"+"=" + externalPaymentReference + ", "
                + "merchantId"+"=" + merchantId + ", "
                + "signature"+"=" + signature + ", "
                + "leistungId"+"=" + leistungId + "]";
    }
}
