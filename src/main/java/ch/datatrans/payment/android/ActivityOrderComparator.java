/*
 * Sorts resolved activities by where their package sits in a list, later entries first: with list
 * [x, y], y sorts before x, and unlisted packages (indexOf -1) sort last.
 */
package ch.datatrans.payment.android;

import android.content.pm.ResolveInfo;

import java.util.Comparator;
import java.util.List;

final class ActivityOrderComparator implements Comparator<ResolveInfo> {
    final List packageOrder;

    ActivityOrderComparator(List list) {
        this.packageOrder = list;
    }

    @Override // java.util.Comparator
    public int compare(ResolveInfo a, ResolveInfo b) {
        return (int) Math.signum(this.packageOrder.indexOf(b.activityInfo.packageName) - this.packageOrder.indexOf(a.activityInfo.packageName));
    }
}
