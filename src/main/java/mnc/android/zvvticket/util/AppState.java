package mnc.android.zvvticket.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;

import androidx.core.content.ContextCompat;

import ch.quaberen.mobile.android.sdk.access.LogLevel;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.TransitApi;

public class AppState {
	public static final long DEFAULT_DURATION = CommonUtils.parseDuration("");
	public static long duration = CommonUtils.parseDuration("");
	public static boolean flagC = false;
	public static boolean flagD = false;
	public static String pendingMessage = "";
	public static String pendingTitle = "";
    public static String appChannel = "transit_android_v2";
    public static String defaultSecret = CommonUtils.decodeString(new byte[]{}, "UTF-8");
    public static int rowLimit = 490;

	public static LogLevel logLevel = LogLevel.DEBUG;
	public static String ticketKey = "transit_ticket";
	public static String settingsKey = "";
	public static String urlScheme = "transitticket";
	public static ch.sbb.spc.j0 swisspassEnvironment = ch.sbb.spc.j0.PRODUCTION;
	public static String clientId = "YOUR_CLIENT_ID";
	public static String redirectUri = "";
	public static String clientSecret = CommonUtils.decodeString(new byte[]{}, "UTF-8");
	public static String authorizeUrl = "https://sso.transit.example/oauth/authorize";
	public static String tokenUrl = "https://sso.transit.example/oauth/token";
	public static String customerDataUrl = "https://account.transit.example/api/v2/webshop/customer-data";

    public static String cacheU = "";
    public static String cacheV = "";
    public static String cacheW = "";
    public static String cacheX = "";

    public static volatile ProductDatabaseHelper productDb;
    public static volatile StopDatabaseHelper stopDb;
    
    public static volatile SQLiteDatabase productDatabase = null;
    public static volatile SQLiteDatabase stopDatabase = null;
    
    public static String deviceInfo = "android-" + Build.MANUFACTURER + "-" + Build.MODEL + "-" + Build.VERSION.SDK_INT + "-" + Build.VERSION.RELEASE
			+ "";
    public static int dbVersion = 67;

    private static String getDeviceSerial(Activity activity) {
        try {
            String SERIAL;
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= 26) {
                SERIAL = Build.getSerial();
            } else {
                SERIAL = Build.SERIAL;
            }

            return SERIAL;
        } catch (Exception e) {
            Logger2.warn("failed getting serial: " + e);
            return Build.SERIAL;
        }
    }

    /**
     * Sets up crash reporting, device info, databases and remote settings.
     * Shows a fatal dialog on failure.
     *
     * @return true if ready to use, false on a fatal error
     */
    public static boolean init(final Activity activity) {
        Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!(defaultUncaughtExceptionHandler instanceof CrashReporter)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(defaultUncaughtExceptionHandler));
        }

        String installationId;
        try {
            installationId = InstallationId.getOrCreate(activity);
        } catch (Exception e) {
            Logger2.warn("failed creating or reading installation id: " + e);
            CommonUtils.showFatalDialog(activity, activity.getString(R.string.installation_id_error));
            return false;
        }
        deviceInfo = "android-" + Build.MANUFACTURER + "-" + Build.MODEL + "-" + Build.VERSION.SDK_INT + "-" + Build.VERSION.RELEASE + ""  + installationId + "-" + getDeviceSerial(activity);

        if (initialized) {
            // settings missing: fetch them again
            if (Util.getSettings() == null) {
                TransitApi.prepareSettingsSync();
                new Thread() {
                    @Override
                    public void run() {
                        TransitApi.syncSettings(activity, Util.getPhoneNumberToken(activity), Util.getSortedMulticards(activity), null);
                    }
                }.start();
            }
            return true;
        }

        productDb = new ProductDatabaseHelper(activity);
        stopDb = new StopDatabaseHelper(activity);

        try {
            // show a fatal error if a database can't be opened
            productDatabase = productDb.getWritableDatabase();
            stopDatabase = stopDb.getWritableDatabase();

        } catch (final SQLiteException e) {
            Logger2.error("failed opening database: " + e);
            productDatabase = null;
            stopDatabase = null;
            CommonUtils.showFatalDialog(activity, activity.getString(R.string.db_failure));
            return false;
        }

        // fetch remote settings from server
        new Thread() {
            @Override
            public void run() {
                TransitApi.syncSettings(activity, Util.getPhoneNumberToken(activity), Util.getSortedMulticards(activity), null);
            };
        }.start();


		if (GcmHelper.isGooglePlayServicesAvailable(activity)) {
			GcmHelper.register(activity);
		}

        initialized = true;

        return true;
    }


    public static boolean isInitialized() {
        return initialized;
    }


    public static boolean initialized = false;

    public static int checkoutCount = 0;

}
