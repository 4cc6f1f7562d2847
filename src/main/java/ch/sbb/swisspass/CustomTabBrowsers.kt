/*
 * Picks a browser for opening a Custom Tab and starts CustomTabActivity with the chosen browser or
 * its state. getBrowserInfos queries every activity that handles an http VIEW intent and checks
 * whether that package also offers a Custom Tabs service. It then grades Chrome, Samsung, Edge and
 * Tor packages as INSTALLED, OLD or DISABLED, and leaves other browsers out of that list.
 * getPreferredBrowser reads that grading directly. filterSupportedPackages uses it to narrow the
 * raw handler list from getBrowserPackages before CustomTabsClient picks a package. Nothing is
 * cached, so each public call queries the PackageManager again.
 */
package ch.sbb.swisspass

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build

import androidx.browser.customtabs.CustomTabsClient

import java.util.regex.Pattern

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object CustomTabBrowsers {

    private const val CHROME_PACKAGE = "com.google.android.apps.chrome"
    private const val CHROME_BETA_PACKAGE = "com.chrome.beta"
    private const val CHROME_DEV_PACKAGE = "com.chrome.dev"
    private const val TOR_PACKAGE = "org.torproject.torbrowser"
    private const val TOR_ALPHA_PACKAGE = "org.torproject.torbrowser_alpha"
    private const val SAMSUNG_BROWSER_PACKAGE = "com.sec.android.app.sbrowser"
    private const val SAMSUNG_BETA_PACKAGE = "com.sec.android.app.sbrowser.beta"
    private const val EDGE_PACKAGE = "com.microsoft.emmx"
    private const val CUSTOM_TABS_SERVICE_ACTION = "android.support.customtabs.action.CustomTabsService"
    /**
     * Lowest major version (the first part of versionName) at which a Chrome package counts as
     * INSTALLED.
     */
    private const val MIN_VERSION_CODE = 48
    /**
     * Lowest major version at which a Samsung package counts as INSTALLED.
     */
    private const val MIN_VERSION_MAJOR = 5
    /**
     * Chrome major versions listed here are rejected by isVersionCodeSupported even when they are
     * at or above MIN_VERSION_CODE.
     */
    private val BLOCKED_VERSION_CODES = listOf<Int>() // blocklist of specific versions

    /**
     * A Samsung package that reports exactly this versionCode is graded OLD even when its major
     * version passes.
     */
    private const val EXCLUDED_VERSION_CODE = 1120147500

    private val LOGGER: Logger = LoggerFactory.getLogger(CustomTabBrowsers::class.java)

    /**
     * Lists the package names of activities that can view an http URL: the default handler first,
     * then every matching activity, so the default package appears twice. The list is empty when
     * packageManager is null. The order matters because CustomTabsClient.getPackageName takes the
     * first listed package that offers a Custom Tabs service.
     */
    private fun getBrowserPackages(context: Context): List<String> {
        val packageList = mutableListOf<String>()
        val resolveInfoList: MutableList<ResolveInfo>
        val pm = context.packageManager

        val servicePackages: MutableList<String> = arrayListOf()
        // Any http URL would do here; it only serves to find apps that claim to view web links.
        val uri = Uri.parse("http://www.example.com")

        // Get default VIEW intent handler.
        val activityIntent = Intent(Intent.ACTION_VIEW, uri)

        if (pm != null) {
            val defaultInfo = pm.resolveActivity(activityIntent, 0)

            if (defaultInfo != null) {
                packageList.add(defaultInfo!!.activityInfo.packageName)
            }

            // On API 23+, MATCH_ALL stops the platform from filtering the results, for example
            // down to a chosen default browser; older releases use flag 0.
            resolveInfoList = if (Build.VERSION.SDK_INT >= 23) {
                pm.queryIntentActivities(
                    activityIntent,
                    PackageManager.MATCH_ALL
                )
            } else {
                pm.queryIntentActivities(activityIntent, 0)
            }

            for (info in resolveInfoList) {
                packageList.add(info.activityInfo.packageName)
            }
        }

        return packageList
    }

    /**
     * Output order follows the PackageManager's result order: handlers from the enabled query
     * first, then the DISABLED entries added by the second loop.
     */
    private fun getBrowserInfos(context: Context): List<BrowserInfo> {
        val packageList = mutableListOf<BrowserInfo>()
        val resolveInfoList: MutableList<ResolveInfo>
        val resolveInfoList2: MutableList<ResolveInfo>
        val pm = context.packageManager

        val uri = Uri.parse("http://www.example.com")

        val activityIntent = Intent(Intent.ACTION_VIEW, uri)

        if (pm != null) {
            resolveInfoList = if (Build.VERSION.SDK_INT >= 23) {
                pm.queryIntentActivities(
                    activityIntent,
                    PackageManager.MATCH_ALL
                )
            } else {
                pm.queryIntentActivities(activityIntent, 0)
            }

            // On API 24+, a second query with MATCH_DISABLED_COMPONENTS also returns handlers
            // whose components are disabled. The second loop uses it only for packages missing
            // from the first list.
            resolveInfoList2 = if (Build.VERSION.SDK_INT >= 24) {
                pm.queryIntentActivities(activityIntent, PackageManager.MATCH_DISABLED_COMPONENTS)
            } else {
                mutableListOf()
            }
        } else {
            resolveInfoList = mutableListOf<ResolveInfo>()
            resolveInfoList2 = mutableListOf<ResolveInfo>()
        }

        // Each handler is checked for a service that answers the Custom Tabs action within its own
        // package.
        for (info in resolveInfoList) {
            val serviceIntent = Intent()
            serviceIntent.action = CUSTOM_TABS_SERVICE_ACTION
            serviceIntent.setPackage(info.activityInfo.packageName)

            if (pm != null) {
                val resolveInfo =
                    pm.resolveService(serviceIntent, 0)

                // Found service
                if (resolveInfo != null) {
                    try {
                        val packageInfo = context.packageManager.getPackageInfo(resolveInfo.serviceInfo.packageName, 0)
                        val versionName = packageInfo.versionName

                        // A package without a version name is skipped entirely, even a Chrome or
                        // Samsung one.
                        if (versionName == null || versionName.isEmpty()) {
                            continue
                        }

                        // only the major version part is evaluated
                        val nameParts = versionName.split(Pattern.quote(".").toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                        if (nameParts.isNotEmpty()) {
                            val majorVersion: Int = nameParts[0].toInt()

                            // Chrome at major 48 or more that is not blocked is INSTALLED; for
                            // example, major 120 passes, while major 47 falls through to the OLD
                            // branch below.
                            if (isVersionCodeSupported(majorVersion)) {
                                val packageName = packageInfo.packageName

                                if (isChromePackage(packageName)) {
                                    packageList.add(BrowserInfo(BrowserState.INSTALLED, packageName))
                                    continue
                                }
                            }

                            // The checks run in this order and each match ends with continue, so
                            // one handler yields at most one entry.
                            val packageName = info.activityInfo.packageName
                            if (isChromePackage(packageName)) {
                                packageList.add(BrowserInfo(BrowserState.OLD, packageInfo.packageName))
                                continue
                            }

                            // Samsung needs major 5 or more and a versionCode other than
                            // EXCLUDED_VERSION_CODE; for example, versionName "4.0" falls through
                            // to OLD.
                            if (isMajorVersionSupported(majorVersion) && isNotExcludedVersion(packageInfo.versionCode)) {
                                val packageName = packageInfo.packageName

                                if (isSamsungPackage(packageName)) {
                                    packageList.add(BrowserInfo(BrowserState.INSTALLED, packageInfo.packageName))
                                    continue
                                }
                            }

                            val packageName2 = info.activityInfo.packageName
                            if (isSamsungPackage(packageName2)) {
                                packageList.add(BrowserInfo(BrowserState.OLD, packageInfo.packageName))
                                continue
                            }

                            // Edge and Tor with a Custom Tabs service are always graded OLD, never
                            // INSTALLED, whatever their version.
                            val packageName3 = info.activityInfo.packageName
                            if(isEdgePackage(packageName3)) {
                                packageList.add(BrowserInfo(BrowserState.OLD, packageInfo.packageName))
                                continue
                            }

                            val packageName4 = info.activityInfo.packageName
                            if(isTorPackage(packageName4)) {
                                packageList.add(BrowserInfo(BrowserState.OLD, packageInfo.packageName))
                                continue
                            }
                        }
                    } catch (e: PackageManager.NameNotFoundException) {
                        LOGGER.error("PackageInfo name not found: message: " + e.message + ", cause: " + e.cause, e)
                    } catch (e: NumberFormatException) {
                        LOGGER.error(
                                "PackageInfo version not valid: message: " + e.message + ", cause: " + e.cause,
                                e
                        )
                    }

                    // Handlers with a service never reach the no-service branch below, even when a
                    // lookup failed or no branch matched.
                    continue
                }

                // No Custom Tabs service: Chrome and Samsung browsers are reported as old
                try {
                    // No version is read in this branch, and any other browser without the service
                    // is left out of the result.
                    val packageInfo = context.packageManager.getPackageInfo(info.activityInfo.packageName, 0)
                    val packageName = packageInfo.packageName

                    if (isChromePackage(packageName)) {
                        packageList.add(BrowserInfo(BrowserState.OLD, info.activityInfo.packageName))
                        continue
                    }

                    val packageName2 = packageInfo.packageName
                    if (isSamsungPackage(packageName2)) {
                        packageList.add(BrowserInfo(BrowserState.OLD, info.activityInfo.packageName))

                        continue
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    LOGGER.error("PackageInfo name not found: message: " + e.message + ", cause: " + e.cause, e)
                }
            }
        }

        for (info in resolveInfoList2) {
            // shouldInsert is false for packages already seen in the enabled query, so only
            // packages found solely through MATCH_DISABLED_COMPONENTS can be reported as DISABLED.
            // This list is empty below API 24.
            var shouldInsert = !resolveInfoList.any { it.activityInfo.packageName == info.activityInfo.packageName }

            if (shouldInsert) {
                if (isChromePackage(info.activityInfo.packageName)) {
                    packageList.add(BrowserInfo(BrowserState.DISABLED, info.activityInfo.packageName))
                    continue
                }
            }

            if (shouldInsert) {
                if (isSamsungPackage(info.activityInfo.packageName)) {
                    packageList.add(BrowserInfo(BrowserState.DISABLED, info.activityInfo.packageName))
                    continue
                }
            }

        }

        return packageList
    }

    /**
     * Returns the first INSTALLED entry in getBrowserInfos order. Failing that, it returns the
     * entry for exactly "com.android.chrome" whatever its state (OLD or DISABLED). Failing that,
     * it returns a NOT_INSTALLED entry with that name. Other Chrome package names are picked only
     * when INSTALLED.
     */
    @JvmStatic
    fun getPreferredBrowser(context: Context): BrowserInfo {
        val infos = getBrowserInfos(context)
        for (info in infos) {
            if (info.state == BrowserState.INSTALLED) {
                return info
            }
        }

        for (info in infos) {
            if (info.packageName == "com.android.chrome") {
                return info
            }
        }

        return BrowserInfo(BrowserState.NOT_INSTALLED, "com.android.chrome")
    }

    /**
     * Passing true for ignoreDefault leaves the choice to the order of the filtered list, in which
     * the default VIEW handler comes first; the result is null when no listed package offers the
     * service.
     */
    @JvmStatic
    fun getCustomTabBrowserPackage(context: Context): String? {
        val browserPackages = filterSupportedPackages(context, getBrowserPackages(context))
        return CustomTabsClient.getPackageName(context, browserPackages, true)
    }

    /**
     * Does nothing when no supported package is found; otherwise it binds to that browser's Custom
     * Tabs service so it can warm up before a tab is launched.
     */
    @JvmStatic
    fun warmUpBrowser(context: Context) {
        val packageName = getCustomTabBrowserPackage(context)

        if (packageName.isNullOrEmpty()) {
            return
        }

        CustomTabsClient.connectAndInitialize(context, packageName)
    }

    /**
     * Receives the major version parsed from versionName and returns true for 48 and above, unless
     * that version is listed in BLOCKED_VERSION_CODES.
     */
    private fun isVersionCodeSupported(majorVersion: Int): Boolean {
        return majorVersion >= MIN_VERSION_CODE &&
                // exclude blocked versions
                !BLOCKED_VERSION_CODES.contains(majorVersion)
    }

    /**
     * Matching uses contains, so any package name holding one of these strings as a substring also
     * counts as Chrome.
     */
    private fun isChromePackage(packageName: String): Boolean {
        return packageName.contains(CHROME_PACKAGE) ||
                packageName.contains(CHROME_BETA_PACKAGE) ||
                packageName.contains(CHROME_DEV_PACKAGE) ||
                packageName.contains("com.android.chrome")
    }

    private fun isEdgePackage(packageName: String): Boolean {
        return packageName.contains(EDGE_PACKAGE)
    }

    private fun isSamsungPackage(packageName: String): Boolean {
        return packageName.contains(SAMSUNG_BROWSER_PACKAGE) ||
                packageName.contains(SAMSUNG_BETA_PACKAGE)
    }

    private fun isTorPackage(packageName: String): Boolean {
        return packageName.contains(TOR_PACKAGE) ||
                packageName.contains(TOR_ALPHA_PACKAGE)
    }

    private fun isNotExcludedVersion(versionCode: Int): Boolean {
        return versionCode != EXCLUDED_VERSION_CODE
    }

    private fun isMajorVersionSupported(majorVersion: Int): Boolean {
        return majorVersion >= MIN_VERSION_MAJOR
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context; CustomTabActivity
     * receives the package, the URI and the request extra.
     */
    @JvmStatic
    fun launchCustomTab(context: Context, uri: Uri, customTabPackage: String, request: AuthRequest) {
         val intent = Intent(context, CustomTabActivity::class.java)
        intent.action = CustomTabActivity.ACTION_LAUNCH_CUSTOM_TAB
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra(CustomTabActivity.EXTRA_REQUEST, request.extra)
        intent.putExtra(CustomTabActivity.EXTRA_CUSTOM_TAB_PACKAGE, customTabPackage)
        intent.putExtra(CustomTabActivity.EXTRA_URI, uri)
        context.startActivity(intent)
    }

    /**
     * Maps OLD and DISABLED to their own actions, and every other state, including INSTALLED and
     * NOT_INSTALLED, to ACTION_LAUNCH_BROWSER. Unlike launchCustomTab, no package extra is set.
     */
    @JvmStatic
    fun launchCustomTabForBrowser(context: Context, request: AuthRequest, browserInfo: BrowserInfo, uri: Uri) {
        val intent = Intent(context, CustomTabActivity::class.java)

        when (browserInfo.state) {
            BrowserState.OLD -> intent.action = CustomTabActivity.ACTION_BROWSER_OLD
            BrowserState.DISABLED -> intent.action = CustomTabActivity.ACTION_BROWSER_DISABLED
            else -> intent.action = CustomTabActivity.ACTION_LAUNCH_BROWSER
        }

        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra(CustomTabActivity.EXTRA_URI, uri)
        intent.putExtra(CustomTabActivity.EXTRA_REQUEST, request.extra)
        context.startActivity(intent)
    }

    /**
     * Keeps every package that is not Chrome, Samsung, Edge or Tor, and keeps those four only when
     * getBrowserInfos grades them INSTALLED, so Edge and Tor are always dropped. Duplicates in the
     * input are kept, and a package with several INSTALLED entries is added once per entry.
     */
    fun filterSupportedPackages(context: Context, packages: List<String>): List<String> {
        val supportedPackages = mutableListOf<String>()
        val browserInfos = getBrowserInfos(context)

        for(packageName in packages) {
            if (!(isChromePackage(packageName) || isSamsungPackage(packageName) || isEdgePackage(packageName) || isTorPackage(packageName))) {
                supportedPackages.add(packageName)
                continue
            }

            for(info in browserInfos) {
                if (info.packageName == packageName && info.state == BrowserState.INSTALLED) {
                    supportedPackages.add(packageName)
                }
            }
        }

        return supportedPackages
    }
}
