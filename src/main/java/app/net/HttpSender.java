/*
 * Sends one request body over HTTPS and keeps the reply for later reading. Callers set the URI and
 * headers first, then call send, then getResponseBody, which returns the bytes that the latest
 * completed send stored in a field. The connection uses a TlsSocketFactory made once per instance
 * and is passed through New Relic's URLConnectionInstrumentation.
 */
package app.net;

import android.net.Uri;

import app.bitmask.DeviceHelper;

import app.net.request.HttpRequest;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

@Instrumented
public class HttpSender implements HttpRequest {
    private static final String requestMethod = decode("");

    private final TlsSocketFactory socketFactory;

    private Uri uri;

    private Map<String, String> headers;

    private byte[] responseBody;

    public HttpSender() {

        socketFactory = createSocketFactory();
    }

    @Override
    public void setLabel(String label) {
        // Not used.
    }

    @Override
    public void setHeaders(Map<String, String> headers) {

        this.headers = headers;
    }

    @Override
    public int send(byte[] body) {
        int response;

        BufferedInputStream reader = null;
        OutputStream writer = null;
        HttpsURLConnection connection = null;

        try {
            URL url = new URL(uri.toString());
            // The cast expects an https URI; any other connection type raises ClassCastException,
            // which the catch rethrows unchanged.
            connection = (HttpsURLConnection) URLConnectionInstrumentation.openConnection(url.openConnection());
            connection.setReadTimeout(60000);
            connection.setConnectTimeout(60000);
            connection.setRequestMethod(requestMethod);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setSSLSocketFactory(socketFactory);

            // Headers must be set before send; each entry is copied as a request property before
            // the body is written.
            for (Map.Entry<String, String> header : this.headers.entrySet()) {
                connection.setRequestProperty(header.getKey().toString(), header.getValue().toString());

                 }
            // Must come before getOutputStream: the body streams with a Content-Length equal to
            // its size instead of being buffered, and an empty array sends length 0.
            connection.setFixedLengthStreamingMode(body.length);

            writer = connection.getOutputStream();
            writer.write(body);
            writer.flush();


            response = connection.getResponseCode();
            // Only a 200 reply has its body read, 1024 bytes at a time; any other code stores an
            // empty array, so a returning send never leaves the previous call's bytes behind.
            if (response == 200) {
                reader = new BufferedInputStream(connection.getInputStream());
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                int bytes = -1;
                while ((bytes = reader.read(buffer)) != -1) {
                    output.write(buffer, 0, bytes);

                    }
                responseBody = output.toByteArray();
            }
            else {
                responseBody = new byte[0];
            }

        }
        catch (Throwable throwable) {
            // Checked exceptions such as IOException leave send unwrapped, and the throw keyword
            // tells the compiler this path ends, so response is definitely assigned at the return.
            throw sneakyThrow(throwable);
        }
        finally {
            // Streams close and the connection is released whether the request succeeded or threw.
            DeviceHelper.closeQuietly(reader);
            DeviceHelper.closeQuietly(writer);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    @Override
    public byte[] getResponseBody() {

        return responseBody;
    }

    @Override
    public void setUri(Uri uri) {

        this.uri = uri;
    }

    /**
     * Called from the constructor, so an overriding subclass method runs before that subclass's
     * own fields are initialised.
     */
    protected TlsSocketFactory createSocketFactory() {

        return TlsSocketFactory.create();
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so the erased cast lets the
        // original throwable pass as is.
        throw (T) thrown;
    }

    // Reverses the XOR obfuscation applied to string literals.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
