package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.provider.Settings;
import com.zalririx.sdk.internal.services.tracking.TrackingServiceImpl;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

/** The device the app runs on, as its OS gives it and Robolectric does not: the start's and the tests'. */
public final class Device {
    private Device() {
    }

    /**
     * Online (a validated network, the SIM's mobile data on), the startup provider run (process
     * lifecycle), location granted and on, on battery (the sticky broadcast), and the app's tracking
     * service bound as Android binds it.
     */
    public static void ready() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(nc).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
        Settings.Global.putInt(app.getContentResolver(), "mobile_data", 1);
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "mnc.android.zvvticket.androidx-startup");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.POST_NOTIFICATIONS);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
            .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TrackingServiceImpl.class),
            Robolectric.buildService(TrackingServiceImpl.class).create().get().onBind(new Intent()));
    }

    /**
     * The root check's look at the file system and shell, as on a phone that is not rooted: here
     * they see the JVM's host (su on the PATH, /proc mounted rw). Its other checks stay.
     */
    @Implements(com.scottyab.rootbeer.RootBeer.class)
    public static class Unrooted {
        @Implementation
        protected boolean checkForBinary(String name) {
            return false;
        }

        @Implementation
        protected boolean checkForRWPaths() {
            return false;
        }

        @Implementation
        protected boolean checkSuExists() {
            return false;
        }
    }

    /** Retrofit as on Android: it takes its Android platform (it looks for the Dalvik VM), which calls back on the main thread. */
    @Implements(className = "retrofit2.Platform")
    public static class AndroidRetrofit {
        @Implementation
        protected static Object findPlatform() throws ClassNotFoundException {
            return ReflectionHelpers.callConstructor(Class.forName("retrofit2.Platform$Android"));
        }
    }
}
