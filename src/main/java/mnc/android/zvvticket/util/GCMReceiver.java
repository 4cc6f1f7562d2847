/*
 * Turns an incoming push broadcast into a notification that shows its "message" extra. Tapping the
 * notification opens MainActivity with the push's "_uid" passed on as "pushMessageUid". A
 * broadcast with no extras is logged and dropped.
 */
package mnc.android.zvvticket.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.activity.MainActivity;

public class GCMReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras() == null) {
            Logger2.d("silently ignore since we did not receive the expected data");
            return;
        }

        for (String key : intent.getExtras().keySet()) {
        }
        String message = intent.getExtras().getString("message");
        String pushMessageUid = intent.getExtras().getString("_uid");

        Intent intentForMainActivity = new Intent(context, MainActivity.class);
        intentForMainActivity.putExtra("pushMessageUid", pushMessageUid);
        intentForMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for MainActivity, so a tap
        // carries this push's uid rather than an older one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentForMainActivity, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, Util.createPushesChannel(context))
                        .setSmallIcon(R.drawable.ic_stat_notification)
                        .setContentTitle(context.getString(R.string.notification_title))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setLights(0xFF047ACC, 3000, 3000)
                        .setContentIntent(pendingIntent);


        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(MainActivity.NOTIFICATION_SERVICE);
        // The fixed id 3 means each push replaces the previous push notification instead of
        // stacking beside it.
        mNotificationManager.notify(3, mBuilder.build());
    }
}
