package ch.quaberen.mobile.android.sdk.track.model;

/**
 * A server message about a checkout or journey, e.g. 507; the app maps the code to its text.
 */
public class Message {

    private int messageCode;

    public int getMessageCode() {
        return messageCode;
    }
}
