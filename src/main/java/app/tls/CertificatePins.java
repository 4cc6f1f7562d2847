/*
 * Builds TLS trust managers and computes the public-key hashes that pins are compared against.
 * Both factory methods start from the platform's default X509 trust manager, and the pinned
 * variant wraps it in PinnedTrustManager along with byte arrays hex-decoded from a fingerprint
 * string. PinnedTrustManager calls publicKeyHash for each certificate in a chain, and
 * publicKeyHash hands off to getDigest, whose algorithm name comes from the table filled in the
 * static initializer.
 */
package app.tls;

import android.util.Log;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class CertificatePins {
	private static final String[] strings;

	// decodes the obfuscated string table
	static {
		// The four slots are filled in order 0 to 3: state moves from -1 to 0, 1 and 2, and the
		// loop exits after the slot 3 write, so each slot is assigned once.
		String[] decoded = new String[4];
		String s = "";
		int state = -1;
		int index = 0;
	decode: while(true) {
		char[] c = s.toCharArray();
		int length = c.length;
		int position = 0;
		if (length > 0) do {
			// Each character is XORed with one of five keys chosen by its position modulo 5, so
			// positions 0, 5 and 10 share a key, and applying the same XOR again restores the
			// input.
			int keyIndex = position % 5;
			int key = keyIndex != 0 ? (keyIndex != 1 ? (keyIndex != 2 ? (keyIndex != 3 ? 7 : 60) : 43) : 115) : 84;
			c[position] = (char)(c[position] ^ key);
			position++;
		} while(length > position);
		String value = new String(c).intern();
		switch(state) {
		case 0:
			decoded[index] = value;
			s = "";
			state = 1;
			index = 2;
			break;
		case 1:
			decoded[index] = value;
			s = "";
			state = 2;
			index = 3;
			break;
		case 2:
			decoded[index] = value;
			break decode;
		default:
			decoded[index] = value;
			s = "";
			state = 0;
			index = 1;
			break;
		}
	}
		strings = decoded;
	}

	/**
	 * Logs the message and returns null when any step fails; PinnedTrustManager compares that null
	 * with Arrays.equals, which never matches a non-null pin.
	 */
	private static byte[] getDigest(X509Certificate x509certificate) {
		try {
			MessageDigest digest = MessageDigest.getInstance(strings[2]);
			PublicKey publickey = (x509certificate.getPublicKey());
			byte[] encoded = (publickey.getEncoded());
			// hashes the last bytes of the encoded key, or all of it when it is shorter
			int tailLength;
			// Example: a 294-byte encoded key gives tailLength 270, so bytes 24 through 293 are
			// hashed; a key shorter than tailLength takes the else branch and is hashed whole.
			if(encoded.length > 512) {
				tailLength = 526;
			} else {
				tailLength = 270;
			}
			if(encoded.length >= tailLength) {
				digest.update(encoded, encoded.length - tailLength, tailLength);
				if(Checks.debugFlag != 0) {
					digest.update(encoded);
				}
			} else {
				digest.update(encoded);
			}
			return digest.digest();
		} catch(Exception exception) {
			Log.e(strings[3], exception.getLocalizedMessage());
			return null;
		}
	}

	static TrustManager[] defaultTrustManagers() throws KeyStoreException, NoSuchAlgorithmException {
		TrustManager[] trustmanagers = new TrustManager[1];
		X509TrustManager x509trustmanager = (systemTrustManager());
		trustmanagers[0] = x509trustmanager;
		return trustmanagers;
	}

	static TrustManager[] pinnedTrustManagers(String fingerprints)
	throws KeyStoreException, NoSuchAlgorithmException {
		List<byte[]> pins = (parsePins(fingerprints));
		X509TrustManager x509trustmanager = systemTrustManager();
		TrustManager[] trustmanagers = new TrustManager[1];
		PinnedTrustManager pinnedtrustmanager = new PinnedTrustManager(x509trustmanager, pins);
		
		trustmanagers[0] = pinnedtrustmanager;
		return trustmanagers;
	
	}

	/**
	 * Pins are kept in input order; while debugFlag is nonzero, the loop breaks after decoding the
	 * first piece and before adding it, so the list comes back empty.
	 */
	private static List<byte[]> parsePins(String fingerprints) {
		int debugFlag = Checks.debugFlag;
		String[] fingerprintData = fingerprints.split("");
		ArrayList<byte[]> digests = new ArrayList<>();
		int count = fingerprintData.length;
		for(int index = 0; index < count; index++) {
			byte[] digest = hexToBytes(fingerprintData[index]);
			if(debugFlag != 0) {
				break;
			}
			digests.add(digest);
			if(debugFlag != 0) {
				break;
			}
		}
		return digests;
	}

	private static X509TrustManager systemTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
		String string = TrustManagerFactory.getDefaultAlgorithm();
		TrustManagerFactory trustmanagerfactory = TrustManagerFactory.getInstance(string);
		trustmanagerfactory.init((KeyStore) null);
		TrustManager[] trustmanagers = (trustmanagerfactory.getTrustManagers());
		TrustManager trustmanager = trustmanagers[0];
		return (X509TrustManager) trustmanager;
	}
	
	static byte[] publicKeyHash(X509Certificate certificate) {
		byte[] ds = (getDigest(certificate));
		return ds;
	}

	/**
	 * Each pair of hex digits becomes one byte, high digit first: "0aFf" yields 0x0A and 0xFF.
	 */
	private static byte[] hexToBytes(String hexString) {
		int debugFlag = Checks.debugFlag;
		int length = hexString.length();
		byte[] data = new byte[length / 2];
		int index = 0;
		while(index < length && debugFlag == 0) {
			data[index / 2] = (byte) ((Character.digit(hexString.charAt(index), 16) << 4) + 
											(Character.digit(hexString.charAt(index + 1),16)));
			index += 2;
			if(debugFlag != 0) {
				break;
			}
		}
		return data;
	}
}
