package ch.quaberen.mobile.android.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

/**
 * Device state attached to tracking points and events.
 */
public class EnvironmentInfo {

    private final Context context;

    public EnvironmentInfo(Context context) {
        this.context = context;
    }

    /**
     * Battery charge in percent, read from the sticky battery broadcast; null when unknown.
     */
    public String getBatteryLevel() {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return null;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return null;
        }
        return String.valueOf(level * 100 / scale);
    }

    /**
     * Name of the mobile network operator; null without telephony.
     */
    public String getCarrier() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null ? null : telephonyManager.getNetworkOperatorName();
    }
}
