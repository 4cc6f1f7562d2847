package mnc.android.zvvticket.util;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import mnc.android.zvvticket.ZvvApi;

/**
 * Registers the app for push messages once per app version and hands the push id to the ticket
 * backend, which sends the pushes.
 */
public class RegistrationTask extends AsyncTask<Void, Void, Void> {
	private final Context context;

	public RegistrationTask(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (!GcmHelper.getRegistrationId(context).isEmpty()) {
			return null;
		}
		try {
			String registrationId = GoogleCloudMessaging.getInstance(context).register(AppState.gcmSenderId);
			if (ZvvApi.setPushInfo(registrationId) == 0) {
				GcmHelper.storeRegistrationId(context, registrationId);
			}
		} catch (Exception e) {
			Logger2.warn("push registration failed: " + e);
		}
		return null;
	}
}
