/*
 * Sends POST requests over HttpsURLConnection and reads the responses as text, using a socket
 * factory that the install methods build from trust managers. installDefaultTrust or
 * installPinnedTrust replaces the static sslFactory, and each later post applies whichever factory
 * is current; before any install, connections keep the platform default. Before each blocking
 * step, post checks the current thread's interrupt flag, so an interrupted worker stops with
 * InterruptedIOException.
 */
package app.tls;

import ch.datatrans.payment.PaymentItem;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;

@Instrumented
public final class PinnedHttp {
	/**
	 * Shared by every thread that calls post; it is null until an install method runs.
	 */
	private static PaymentException sslFactory;
	private static final String[] strings;

	// decodes the obfuscated string table
	static {
		String[] decoded = new String[4];
		String s = "";
		int state = -1;
		int index = 0;
	decode: while(true) {
		char[] c = s.toCharArray();
		int length = c.length;
		int position = 0;
		if (length > 0) do {
			int keyIndex = position % 5;
			int key = keyIndex != 0 ? (keyIndex != 1 ? (keyIndex != 2 ? (keyIndex != 3 ? 33 : 58) : 31) : 82) : 12;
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

	public static InputStream post(URL url, String headerValue, byte[] body) throws IOException {
		int debugFlag = Checks.debugFlag;
		checkInterrupted();
		HttpsURLConnection con = 
				(HttpsURLConnection)URLConnectionInstrumentation.openConnection((url.openConnection()));
		// Read once into a local, so an install running at the same time cannot change the factory
		// between the null check and its use.
		PaymentException factory = sslFactory;
		if(factory != null) {
			con.setSSLSocketFactory(factory);
		}
		checkInterrupted();
		// The request method and header name come from table entries 2 and 3, and headerValue is
		// the header's value.
		con.setRequestMethod(strings[2]);
		con.setRequestProperty(strings[3], headerValue);
		// Connect and read each time out after 30 seconds.
		con.setConnectTimeout(30000);
		con.setReadTimeout(30000);
		con.setDoOutput(true);
		checkInterrupted();
		OutputStream outstream = (con.getOutputStream());
		checkInterrupted();
		outstream.write(body);
		outstream.flush();
		checkInterrupted();
		// The caller owns the returned stream and must close it; readText does this.
		InputStream instream = (con.getInputStream());
		if(debugFlag == 0) {
			return instream;
		}
		PaymentItem.countEnabled = !PaymentItem.countEnabled;
		return instream;
	}

	public static String readText(InputStream instream) throws IOException {
		// Table entry 1 is passed as the charset name.
		String charset = strings[1];
		return readText(instream, charset);
	}

	public static String readText(InputStream inputStream, String string) throws IOException {
		int debugFlag = Checks.debugFlag;
		checkInterrupted();
		if(inputStream == null) {
			return "";
		}
		Writer writer = new StringWriter();
		char[] cs = new char[1024];
		try {
			Reader reader = new BufferedReader(new InputStreamReader(inputStream, string));
			int read;
			while((read = reader.read(cs)) != -1) {
				checkInterrupted();
				writer.write(cs, 0, read);
				if(debugFlag != 0) {
					return writer.toString();
				}
			}
		} catch(Throwable t) {
			// The stream is closed on any failure, including an unknown charset from
			// InputStreamReader, and then the original throwable is rethrown.
			inputStream.close();
			throw t;
		}
		inputStream.close();
		return writer.toString();
	}

	public static void installDefaultTrust() throws KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
		TrustManager[] trustmanagers = (CertificatePins.defaultTrustManagers());
		installTrustManagers(trustmanagers);
	}

	public static void installPinnedTrust(String fingerprints) throws KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
		TrustManager[] trustmanagers = (CertificatePins.pinnedTrustManagers(fingerprints));
		installTrustManagers(trustmanagers);
	}

	private static void installTrustManagers(TrustManager[] trustmanagers) throws NoSuchAlgorithmException, KeyManagementException {
		// Only later post calls pick up the new factory; connections that are already open keep
		// the one they were given.
		sslFactory = new PaymentException(trustmanagers);
	}

	private static void checkInterrupted() throws InterruptedIOException {
		if(Thread.currentThread().isInterrupted()) {
			throw new InterruptedIOException(strings[0]);
		}
	}
}
