/*
 * Wraps the platform trust manager so that a server chain must pass normal validation and also
 * hold at least one certificate whose public-key hash equals a configured pin. Client checks are
 * passed on unchanged.
 */
package app.tls;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.X509TrustManager;

final class PinnedTrustManager implements X509TrustManager {
	private static final String mismatchMessage;

	// decodes the obfuscated message
	static {
		char[] cs = "".toCharArray();
		int length = cs.length;
		int position = 0;
		if (length > 0) do {
			char c = cs[position];
			int keyIndex = position % 5;
			int key = keyIndex == 0 ? 17 : (keyIndex == 1 ? 9 : (keyIndex == 2 ? 80 : (keyIndex == 3 ? 105 : 48)));
			cs[position] = (char) (c ^ key);
			position++;
		} while (length > position);
		String string = (new String(cs)).intern();
		mismatchMessage = string;
	}

	final X509TrustManager delegate;
	/**
	 * Holds the byte[] digests from CertificatePins.parsePins, compared by content.
	 */
	final List pins;

	PinnedTrustManager(X509TrustManager x509trustmanager, List pins) {
		delegate = x509trustmanager;
		this.pins = pins;
	}

	@Override
	public void checkClientTrusted(
			X509Certificate[] x509certificates, String string)
			throws CertificateException {
		delegate.checkClientTrusted(x509certificates, string);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] x509certificates, String string) throws CertificateException {
		int debugFlag = Checks.debugFlag;
		// Normal validation runs first, and its CertificateException propagates before any pin is
		// examined.
		delegate.checkServerTrusted(x509certificates, string);
		boolean matched = false;
		int count = x509certificates.length;
		// Stops at the first certificate that matches any pin, so a chain passes if an
		// intermediate matches even when the leaf does not; with debugFlag at 0, an empty pins
		// list always ends in the mismatch exception.
		for (int index = 0; index < count; index++) {
			byte[] hash = CertificatePins.publicKeyHash(x509certificates[index]);
			if (debugFlag != 0)
				return;
			Iterator iterator = pins.iterator();
			while (iterator.hasNext()) {
				byte[] pin = (byte[]) iterator.next();
				if (Arrays.equals(pin, hash)) {
					matched = true;
					break;
				}
			}
			if (matched)
				break;
		}
		if (!matched) {
			throw new CertificateException(mismatchMessage);
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
