package app.storage;

import android.os.Message;

import app.net.HttpSender;
import app.net.request.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * One profiling run: its fetch and upload tasks report each step to it as a message.
 */
public class Operation {

    /** Makes the HTTP requests the upload tasks send. */
    public interface RequestFactory {
        HttpRequest getInstance();
    }

    public static RequestFactory httpFactory = HttpSender::new;

    /** The latest value reported for each step (url, report entry, response or exception). */
    private final Map<Integer, Object> steps = new HashMap<>();

    void handleMessage(Message msg) {
        steps.put(msg.what, msg.obj);
    }
}
