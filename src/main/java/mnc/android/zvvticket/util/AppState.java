package mnc.android.zvvticket.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;

import androidx.core.content.ContextCompat;

import ch.quaberen.mobile.android.sdk.access.LogLevel;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.ZvvApi;

public class AppState {
	public static final long DEFAULT_DURATION = CommonUtils.parseDuration("");
	public static long duration = CommonUtils.parseDuration("");
	public static boolean flagC = false;
	public static boolean flagD = false;
	public static String pendingMessage = "";
	public static String pendingTitle = "";
    public static String appChannel = "transit_android_v2";
    public static String defaultSecret = CommonUtils.decodeWithCharset(new byte[]{}, "UTF-8");
    public static int rowLimit = 490;

	public static LogLevel logLevel = LogLevel.DEBUG;
	public static String ticketKey = "transit_ticket";
	public static String settingsKey = "";
	public static String urlScheme = "transitticket";
	public static ch.sbb.swisspass.Environment swisspassEnvironment = ch.sbb.swisspass.Environment.PRODUCTION;
	public static String clientId = "YOUR_CLIENT_ID";
	public static String redirectUri = "";
	public static String clientSecret = CommonUtils.decodeWithCharset(new byte[]{}, "UTF-8");
	public static String authorizeUrl = "https://sso.transit.example/oauth/authorize";
	public static String tokenUrl = "https://sso.transit.example/oauth/token";
	public static String customerDataUrl = "https://account.transit.example/api/v2/webshop/customer-data";
	/** The ticket backend that ZvvApi calls. */
	public static String ticketServerUrl = "https://tickets.example/ticketing/restapi/pub";
	/** The tracking SDK's API and token service. */
	public static String zalririxServerUrl = "https://bro.zalririx.com/";
	public static String zalririxStsUrl = "https://sts.example/";
	/** The check-in/out SDK's server and the app's account there; placeholders like clientId. */
	public static String quaberenServerUrl = "https://cico.transit.example/api/";
	public static String quaberenClientId = "YOUR_CICO_CLIENT_ID";
	public static String quaberenClientSecret = "";
	public static int quaberenPartnerId = 490;
	public static String newRelicToken = "";
	/** The sender id of the push messages; a placeholder like clientId. */
	public static String gcmSenderId = "YOUR_GCM_SENDER_ID";

	/** The app's version, read from its package in init. */
	public static int versionCode = 0;
	/** Screens of the app that are started and not yet stopped. */
	public static int startedActivities = 0;
	/** Settings older than this are fetched again when a screen needs them. */
	public static final long SETTINGS_REFRESH_INTERVAL = CommonUtils.parseDuration("1h");
	/** Offers older than this are fetched again before a purchase. */
	public static long offersRefreshAge = CommonUtils.parseDuration("2m");
	/** Test tasks: act as if the app's end of life or the end of night surcharges were reached. */
	public static boolean forceEolMode = false;
	public static boolean forceNzObsolete = false;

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
        CrashReporter.setAppContext(activity.getApplicationContext());
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.warn("no package info: " + e);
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
            if (Util.getTimeShift() == null) {
                ZvvApi.clearNetworkError();
                new Thread() {
                    @Override
                    public void run() {
                        ZvvApi.syncSettings(activity, Util.getPhoneNumberToken(activity), Util.getSortedMulticards(activity), null);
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
                ZvvApi.syncSettings(activity, Util.getPhoneNumberToken(activity), Util.getSortedMulticards(activity), null);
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
