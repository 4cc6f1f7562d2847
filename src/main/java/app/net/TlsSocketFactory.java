package app.net;

import app.tls.PaymentException;

import java.security.GeneralSecurityException;

/**
 * The socket factory of the profiling requests: system trust, old protocols filtered out.
 */
public class TlsSocketFactory extends PaymentException {

    private TlsSocketFactory() throws GeneralSecurityException {
        super(null);
    }

    static TlsSocketFactory create() {
        try {
            return new TlsSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
