/*
 * ORMLite-mapped station row in the Station table, keyed by its didok number, with indexed name
 * and coordinates. CheckoutStation extends it and uses the copy constructor to start from an
 * existing station.
 */
package ch.quaberen.mobile.android.sdk.storage.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/*
 * Represents a station.
 */
@DatabaseTable(tableName = "Station")
public class StationDAO {
    /**
     * Primary key supplied by the caller rather than generated; isValidStation treats 0 as no
     * station.
     */
    @DatabaseField(columnName = "didok", id = true)
    private int didok;

    @DatabaseField(columnName = "name", index = true)
    private String name;

    @DatabaseField(columnName = "lat", index = true)
    private Double lat;

    @DatabaseField(columnName = "lng", index = true)
    private Double lng;

    @DatabaseField(columnName = "meta")
    private String meta;

    public StationDAO() {
    }

    public int getDidok() {
        return didok;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public String getMeta() {
        return meta;
    }

    public String getName() {
        return name;
    }

    /**
     * Valid only with a nonzero didok and both coordinates present; for example didok 42 with lat
     * 47.0 and lng null fails.
     */
    public boolean isValidStation() {
        return didok != 0 && lat != null && lng != null;
    }

    public void setDidok(int didok) {
        this.didok = didok;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Field-by-field copy of the given station; passing null throws NullPointerException.
     */
    public StationDAO(StationDAO station) {
        this.didok = station.didok;
        this.name = station.name;
        this.lat = station.lat;
        this.lng = station.lng;
        this.meta = station.meta;
    }
}
