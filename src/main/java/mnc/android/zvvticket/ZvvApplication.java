package mnc.android.zvvticket;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import mnc.android.zvvticket.util.CrashReporter;
import mnc.android.zvvticket.util.QuaberenSdkFacade;
import mnc.android.zvvticket.util.SwissPassHelper;
import mnc.android.zvvticket.util.SwisspassAuth;
import mnc.android.zvvticket.util.ZalririxManager;

/**
 * Starts, once per process, what the screens and the SDKs expect to run before any screen opens:
 * the crash bookkeeping, the app's sign-in service, the SwissPass login and Mobile clients, and
 * the check-in/out and tracking SDKs with their settings from AppState. WorkManager starts on
 * demand with its default configuration.
 */
public class ZvvApplication extends Application implements Configuration.Provider {

	@Override
	public void onCreate() {
		super.onCreate();
		CrashReporter.setAppContext(this);
		SwisspassAuth.INSTANCE.initialize(this);
		SwissPassHelper.INSTANCE.initSdk(this);
		QuaberenSdkFacade.init(this);
		ZalririxManager.INSTANCE.init(this);
	}

	@NonNull
	@Override
	public Configuration getWorkManagerConfiguration() {
		return new Configuration.Builder().build();
	}
}
