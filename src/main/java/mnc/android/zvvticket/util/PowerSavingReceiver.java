/*
 * Broadcast receiver that, on any incoming broadcast, logs it and posts the notification of type
 * CICO_SAVING_MODE_ENABLED carrying the localized power-saving message.
 */
package mnc.android.zvvticket.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mnc.android.zvvticket.R;

public final class PowerSavingReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive( final Context context, final Intent intent )
	{
		Logger2.debug( "received" );

		Util.showCicoNotification( context, Util.NotificationType.CICO_SAVING_MODE_ENABLED, context.getString( R.string.notification_cico_powersaving ) );
	}
}
