/*
 * Adds a check-out tally and a flag to a station and stores the result in its own CheckoutStation
 * table; addCount raises the tally by one per call.
 */
package ch.quaberen.mobile.android.sdk.storage.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/*
 * Represents the check-out station.
 */
@DatabaseTable(tableName = "CheckoutStation")
public class CheckoutStation extends StationDAO {
    @DatabaseField(columnName = "checkoutCount")
    public int checkoutCount;

    @DatabaseField(columnName = "checkoutStationState")
    public boolean checkoutState;

    public CheckoutStation() {
    }

    public void addCount() {
        checkoutCount++;
    }

    public int getCheckoutCount() {
        return checkoutCount;
    }

    public boolean isChecked() {
        return checkoutState;
    }

    public void setChecked(boolean checked) {
        checkoutState = checked;
    }

    public void setCheckoutCount(int count) {
        checkoutCount = count;
    }

    /**
     * Turns a plain station into its first check-out: its fields are copied, the count starts at
     * one and the flag is set.
     */
    public CheckoutStation(StationDAO station) {
        super(station);
        checkoutCount = 1;
        checkoutState = true;
    }

}
