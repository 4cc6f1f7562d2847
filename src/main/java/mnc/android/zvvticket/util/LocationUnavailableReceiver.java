/*
 * Turns a received broadcast into the CICO_LOCATION_UNAVAILABLE notification with its localized
 * text; the intent's contents are not read.
 */
package mnc.android.zvvticket.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mnc.android.zvvticket.R;

public final class LocationUnavailableReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        Logger2.info("received");
        String note = context.getString(R.string.notification_cico_location_unavailable);
        Util.showCicoNotification(context, Util.NotificationType.CICO_LOCATION_UNAVAILABLE, note);
    }
}
