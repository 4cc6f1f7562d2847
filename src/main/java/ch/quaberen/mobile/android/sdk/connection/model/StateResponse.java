package ch.quaberen.mobile.android.sdk.connection.model;

/**
 * Reply of the "state" endpoint; connection is "OK" when the server is reached directly (anything
 * else means a captive portal answered).
 */
public class StateResponse {

    private String connection;

    public String getConnection() {
        return connection;
    }
}
