package ch.quaberen.mobile.android.sdk.track;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Answers questions about the device display for requests, e.g. how large the server should
 * render the ticket barcode.
 */
public class DisplayDelegate {

    /**
     * The barcode is square and as wide as the shorter side of the screen.
     */
    public Integer getBarcodeDimensionInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
