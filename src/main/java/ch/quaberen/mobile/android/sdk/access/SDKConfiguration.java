package ch.quaberen.mobile.android.sdk.access;

import android.app.Notification;

/**
 * Fields are final and none of the arguments is checked, so a null value only shows up when a
 * getter's result is used.
 */
public class SDKConfiguration {

    private final String appUsername;
    private final String appPassword;
    private final int channelId;

    private final String serverURL;
    private final LogLevel logLevel;

    private final NotificationCallback notificationCallback;
    private final LanguageCallback languageCallback;

    /**
     * SDKConfiguration can be created by this Constructor
     * @param serverURL the server URL
     * @param appUsername the app username
     * @param appPassword the app password
     * @param channelId the channel id
     * @param logLevel the log level, see {@link LogLevel}
     * @param notificationCallback provides the tracking notification
     * @param languageCallback which contains your app specific language
     */
    public SDKConfiguration(String serverURL, String appUsername, String appPassword, int channelId, LogLevel logLevel, NotificationCallback notificationCallback, LanguageCallback languageCallback) {
        // The parameter order, with serverURL first, differs from the field order. Callers must
        // follow the parameter list.
        this.appUsername = appUsername;
        this.appPassword = appPassword;
        this.channelId = channelId;
        this.serverURL = serverURL;
        this.logLevel = logLevel;
        this.notificationCallback = notificationCallback;
        this.languageCallback = languageCallback;
    }

    public String getAppPassword() {
        return appPassword;
    }

    public String getAppUsername() {
        return appUsername;
    }

    public int getChannelId() {
        return channelId;
    }

    public LanguageCallback getLanguageCallback() {
        return languageCallback;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public String getServerURL() {
        return serverURL;
    }

    public Notification getTrackingNotification() {
        // Asks the callback on every call, with no caching. A null notificationCallback throws
        // here, not at construction.
        return notificationCallback.getTrackingNotification();
    }
}
