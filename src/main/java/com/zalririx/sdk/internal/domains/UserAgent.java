/*
 * Builds a User-Agent string from the app name, package info and Android Build fields, and keeps
 * it together with the escaped app name. Both fields are final and the constructor is private, so
 * of is the only way to get one and nothing changes after it returns.
 */
package com.zalririx.sdk.internal.domains;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class UserAgent {
    private final String value;
    private final String appName;

    private UserAgent(String value, String appName) {
        this.value = value;
        this.appName = appName;
    }

    /**
     * Example: an app name of My/App becomes My---App in both the string and getAppName.
     */
    public static UserAgent of(Context context, String appName) {
        final PackageManager pm = context.getPackageManager();
        // format:
        // [appName]/[appVersion] (os=[os]/[osVersion];dev=[device];build=[appBuild]) ZalririxSDK/[sdkVersion] (build=[sdkBuild])

        // Escape appName in case it contains forward slashes
        String escapedAppName = appName.replace("/", "---");

        // App Version
        String appVersion;
        // A missing package falls back to version 0.0.0 instead of failing.
        try {
            appVersion = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appVersion = "0.0.0";
        }

        // OS
        String osVersion = Build.VERSION.RELEASE;

        // Device
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        // Avoids repeating the maker: manufacturer Acme with model Acme X1 gives Acme X1, and
        // model X1 also gives Acme X1.
        String deviceName = (model != null && model.startsWith(manufacturer)) ? model : manufacturer + " " + model;

        // Scrub comment special characters
        deviceName = UserAgentCommentScrubber.scrub(deviceName);

        // App Build Number
        String appBuild = "0";
        // appBuild keeps its default of 0 when the lookup fails.
        try {
            appBuild = String.valueOf(pm.getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // No problem
        }

        String sdkVersion = "6.0.5";
        int sdkBuild = 1;

        final String os = "android";

        // Placeholders fill in the order shown in the format comment above, with os fixed to
        // android.
        String value = String.format(
                "%s/%s (os=%s/%s;dev=%s;build=%s) ZalririxSDK/%s (build=%s)",
                escapedAppName,
                appVersion,
                os,
                osVersion,
                deviceName,
                appBuild,
                sdkVersion,
                sdkBuild
        );

        // The stored app name is the escaped one, so getAppName returns it with its slashes
        // replaced.
        return new UserAgent(value, escapedAppName);
    }

    public String getAppName() {
        return appName;
    }

    public String getValue() {
        return value;
    }
}
