/*
 * Sends an app-local broadcast whose intent action is the given string, through
 * LocalBroadcastManager, so only receivers registered in the same process get it. Each call is
 * logged at debug level first, even for empty actions.
 */
package com.zalririx.sdk.settings.broadcast;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.core.tracking.log.LogWriter;

import javax.inject.Inject;

public class SettingsChangeBroadcaster {

    private Context context;
    private LogWriter logger;

    @Inject
    public SettingsChangeBroadcaster(
            Context context,
            LogWriter logger
    ) {
        this.context = context;
        this.logger = logger;
    }

    public void broadcastAction(String action) {
        logger.log(Log.create(Log.Level.debug, "SettingsChangeBroadcast", "broadcastAction: " + action));

        // TextUtils.isEmpty is true for null and for "", so both are logged but never broadcast.
        if (!TextUtils.isEmpty(action)) {
            Intent intent = new Intent(action);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

}
