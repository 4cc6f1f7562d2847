package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import mnc.android.zvvticket.util.SwisspassAuth;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The device's browser as the app's sign-in library finds it: a browser app that the package
 * manager names when asked for one. What it does with a page is the start's part (StartApp.open)
 * or the test's.
 */
public final class Browser {
    private Browser() {
    }

    /** Installs the browser and lets the app's sign-in service find it (it looked when the app started, before it was there). */
    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo p = new PackageInfo();
        p.packageName = "test.browser";
        p.versionName = "1";
        p.signatures = new Signature[] {new Signature(new byte[] {1})};
        pm.installPackage(p);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = p.packageName;
        browser.activityInfo.name = p.packageName + ".Browser";
        browser.filter = new IntentFilter(Intent.ACTION_VIEW);
        browser.filter.addCategory(Intent.CATEGORY_BROWSABLE);
        browser.filter.addDataScheme("http");
        browser.filter.addDataScheme("https");
        // only the library's question for a browser is answered, so other links stay unhandled
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.fromParts("http", "", null))
            .addCategory(Intent.CATEGORY_BROWSABLE), browser);
        SwisspassAuth.INSTANCE.initialize(app);
    }
}
