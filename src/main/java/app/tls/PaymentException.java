/*
 * Builds a TLS socket factory from an SSLContext initialized with the given trust managers and no
 * key managers, then wraps each SSLSocket it creates in a FilteredSslSocket. Every createSocket
 * overload asks the inner factory first and passes its result through filter, so the wrapping
 * holds for any way a caller opens a connection.
 */
package app.tls;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * The socket factory of the payment requests: trusts the given trust managers (the system's when
 * null) and hands out sockets that leave out the blocked protocols.
 */
public class PaymentException extends SSLSocketFactory {
	private final SSLSocketFactory delegate;

	public PaymentException(TrustManager[] trustManagers) throws NoSuchAlgorithmException, KeyManagementException {
		// getInstance can throw NoSuchAlgorithmException and init can throw
		// KeyManagementException; both reach the caller, and TlsSocketFactory.create turns them
		// into IllegalStateException.
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trustManagers, null);
		delegate = context.getSocketFactory();
	}

	/**
	 * Only SSLSocket results are wrapped; any other socket is returned as is.
	 */
	private Socket filter(Socket socket) {
		return socket instanceof SSLSocket ? new FilteredSslSocket((SSLSocket) socket) : socket;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	/**
	 * The unconnected socket is wrapped before connect, so the wrapper forwards the later connect
	 * call to it.
	 */
	@Override
	public Socket createSocket() throws IOException {
		return filter(delegate.createSocket());
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return filter(delegate.createSocket(socket, host, port, autoClose));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return filter(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return filter(delegate.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return filter(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return filter(delegate.createSocket(address, port, localAddress, localPort));
	}
}
