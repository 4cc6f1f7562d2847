// Stand-in for Google Play services (not available on these machines): receives the locations FusedLocationApi delivers.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
