/*
 * Checks for Google Play services, starts push registration in a background task and keeps the
 * registration id in private preferences. The id is stored together with the app's version code,
 * and getRegistrationId treats an id saved under any other version as missing, so an app update
 * forces a new registration.
 */
package mnc.android.zvvticket.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public class GcmHelper {
    /**
     * True only for ConnectionResult.SUCCESS; any other result, such as missing or outdated
     * services, gives false.
     */
    public static boolean isGooglePlayServicesAvailable(final Activity activity) {
        final int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (ConnectionResult.SUCCESS == result) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(final Context context) {
        // Reads the version code of this app's own package.
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception becomes unchecked, so it propagates out of getRegistrationId
            // and storeRegistrationId.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private static SharedPreferences getGcmPreferences(final Context context) {
        return context.getSharedPreferences("mnc.android.GCMManager", Context.MODE_PRIVATE);
    }

    public static String getRegistrationId(final Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        // The empty string stands for "no id" both in storage and in the return value.
        final String registrationId = prefs.getString("registration_id", "");
        if (registrationId.isEmpty()) {
            return "";
        }
        // An id stored by another app version counts as missing.
        final int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        final int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }

        return registrationId;
    }

    public static void register(final Context context) {
         // RegistrationTask is an AsyncTask run through the New Relic instrumentation wrapper.
         AsyncTaskInstrumentation.execute(new RegistrationTask(context), new Void[]{null, null, null});
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId   registration ID
     */
    static void storeRegistrationId(final Context context, final String regId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        final int appVersion = getAppVersion(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        // commit writes synchronously; the id and version are saved in one edit, so they stay
        // paired.
        editor.commit();
    }
}
