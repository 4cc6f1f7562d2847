package app.net.request;

import android.net.Uri;

import java.util.Map;

/**
 * An HTTP POST request of the profiling tasks.
 */
public interface HttpRequest {
    void setLabel(String label);

    void setHeaders(Map<String, String> headers);

    void setUri(Uri uri);

    /** Sends the body and returns the HTTP status code. */
    int send(byte[] body);

    byte[] getResponseBody();
}
