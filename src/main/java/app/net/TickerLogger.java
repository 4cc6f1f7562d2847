/*
 * Sends an empty-bodied request to one URL, with headers built from a KeyValue pair, a payload
 * string and a session id, then logs or reports the reply. execute runs it in place and only logs.
 * run posts results to a Handler as messages 22 (response text) and 20 (URL), or 21 (exception),
 * then calls cancel() so the TaskExecutor knows it finished. Both paths take their HttpRequest
 * from Operation.httpFactory.
 */
package app.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import app.storage.KeyValue;
import app.storage.Operation;

import app.bitmask.DeviceHelper;

import app.net.request.HttpRequest;

import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.Map;

@Instrumented
public class TickerLogger extends Task2 {

    private static final String[] texts = new String[11];

    private static final String logTag;

    private String url;

    private String payload;

    private String sessionId;

    private KeyValue params;

    private Map<String, String> headers;

    private Handler handler;

    public TickerLogger(String url, String sessionId, String request, KeyValue cypher, Handler handler) {
        super();
        this.handler = handler;
        this.url = url;
        this.sessionId = sessionId;
        payload = request;
        params = cypher;
        headers = new HashMap<>();

    }

    /**
     * Writes into the same map each time, so repeated calls overwrite the two entries rather than
     * adding more; the first value formats key, value, payload and session id, in that order,
     * through one pattern.
     */
    private void buildHeaders() {

        headers.put(texts[8], String.format(texts[2], params.getKey(), params.getValue(), payload, sessionId));
        headers.put(texts[7], texts[6]);
    }

    public void execute() {

        buildHeaders();

        int responseCode;
        String responseText;

        try {
            HttpRequest request = Operation.httpFactory.getInstance();
            request.setUri(Uri.parse(url));
            request.setHeaders(headers);
            request.setLabel(texts[3]);
            responseCode = request.send(new byte[0]);

            // The charset is given by name, so an unknown name throws
            // UnsupportedEncodingException, which the catch below logs before returning early.
            responseText = new String(request.getResponseBody(), texts[0]);
        }
        catch (Exception exception) {
            DeviceHelper.logError(logTag, null, exception);
            return;
        }

        // A failure while formatting or logging is only logged, since the request has already
        // completed here.
        try {
            String message = String.format(texts[2], params.getKey(), params.getValue(), payload, sessionId);

            DeviceHelper.logDebug(logTag, message);
            if (responseCode == 200) {
                DeviceHelper.logDebug(logTag, texts[5] + responseText);

            }
            else {
                DeviceHelper.logDebug(logTag, texts[4] + responseCode);

            }
        }
        catch (Exception exception) {
            DeviceHelper.logError(logTag, null, exception);
        }

    }

    @Override
    public void run() {
        String url = this.url;
        // Without a handler nothing can be reported, so the task returns before the try and
        // cancel() is not called.
        if (handler == null) {
            return;
        }

        try {
            buildHeaders();

            HttpRequest request = Operation.httpFactory.getInstance();
            request.setUri(Uri.parse(url));
            request.setHeaders(headers);
            request.setLabel(texts[3]);
            int responseCode = request.send(new byte[0]);

            // A non-200 code becomes an exception so it reaches the catch and is posted as message
            // 21 like any other failure.
            if (responseCode != 200) {
                throw new Exception(texts[1] + responseCode);
            }

            String responseText = new String(request.getResponseBody(), texts[0]);


            // The text is posted before the URL, so a receiver sees 22 then 20 for a success.
            handler.sendMessage(Message.obtain(handler, 22, responseText));
            handler.sendMessage(Message.obtain(handler, 20, url));

            // An exception from this formatting comes after 22 and 20 were posted, so the handler
            // then also receives 21.
            String message = String.format(texts[2], params.getKey(), params.getValue(), payload, sessionId);
            DeviceHelper.logDebug(logTag, message);

        }
        catch (Exception exception) {
            handler.sendMessage(Message.obtain(handler, 21, exception));
        }
        finally {
            // Runs on every path past the handler check, telling TaskExecutor the task is done.
            cancel();
        }

    }

    // Reverses the XOR obfuscation applied to string literals.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        texts[0] = decode("");
        texts[1] = decode("");
        texts[2] = decode("");
        texts[3] = decode("");
        texts[4] = decode("");
        texts[5] = decode("");
        texts[6] = decode("");
        texts[7] = decode("");
        texts[8] = decode("");
        texts[9] = decode("");
        texts[10] = decode("");
        logTag = TickerLogger.class.getSimpleName();
    }
}
