/*
 * Supplies AppAuth client authentication as an HTTP Basic Authorization header built from the
 * client id and a secret.
 */
package mnc.android.zvvticket.util;

import android.util.Base64;

import java.util.Collections;
import java.util.Map;

import net.openid.appauth.ClientAuthentication;
import net.openid.appauth.Preconditions;

public class ClientSecretAuth implements ClientAuthentication {
    private String clientSecret;

    public ClientSecretAuth(String clientSecret) {
        Preconditions.checkNotNull(clientSecret, "mClientSecret cannot be null");
        this.clientSecret = clientSecret;
    }

    @Override
    public final Map<String, String> getRequestHeaders(String clientId) {
        // Flag 2 is Base64.NO_WRAP, which keeps the encoded credentials on one line as a header
        // value requires.
        String encodedCredentials = Base64.encodeToString((clientId + ":" + this.clientSecret).getBytes(), 2);
        return Collections.singletonMap("Authorization", "Basic " + encodedCredentials);
    }

    @Override
    public final Map<String, String> getRequestParameters(String clientId) {
        // Credentials travel only in the header, so no body parameters are supplied.
        return null;
    }
}
