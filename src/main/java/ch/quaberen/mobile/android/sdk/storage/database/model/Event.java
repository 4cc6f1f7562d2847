/*
 * Logged application event kept in the Event table, with a creation time, free text, a numeric
 * type code and a map of string properties. The type is stored as the int code of EventType and
 * turned back into a constant by fromCode on every getType call. The property map is written as
 * one serialized value, and the PROPERTY_ constants are string keys meant for that map.
 */
package ch.quaberen.mobile.android.sdk.storage.database.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "Event")
public class Event {
    public static final String PROPERTY_LOG_INFO = "logInfo";
    public static final String PROPERTY_REQUEST_URL = "url";
    public static final String PROPERTY_HTTP_RESPONSE_CODE = "responseCode";
    public static final String PROPERTY_DURATION = "duration";
    public static final String PROPERTY_BATTERY_LEVEL = "batteryLevel";
    public static final String PROPERTY_TRACK_ID = "trackId";
    public static final String PROPERTY_EXPLICIT_OPENED = "explicitOpened";
    public static final String PROPERTY_DURATION_GEO_POINT = "durationGeoPoint";

    @DatabaseField
    private Date createdTimestamp;

    @DatabaseField
    private String description;

    /**
     * Holds EventType.code, not the ordinal, so reordering the enum constants keeps stored rows
     * readable; a stored code with no matching constant makes getType throw.
     */
    @DatabaseField
    private int typeCode;

    /**
     * ORMLite's SERIALIZABLE type needs a field type that implements Serializable, which HashMap
     * does and Map does not; the whole map lands in one column.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private HashMap<String, String> properties = new HashMap<>();

    public Date getCreatedTimestamp() {
        return createdTimestamp;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the field itself, so entries a caller adds here change this event directly.
     */
    public Map<String, String> getProperties() {
        return properties;
    }

    public EventType getType() {
        return EventType.fromCode(typeCode);
    }

    public void setCreatedTimestamp(Date createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setProperties(HashMap<String, String> properties) {
        this.properties = properties;
    }

    /**
     * Reads type.code, so a null type throws NullPointerException.
     */
    public void setType(EventType type) {
        this.typeCode = type.code;
    }

    @Override
    public String toString() {
        return "Event{" +
                ", createdDate=" + createdTimestamp +
                ", type=" + getType() +
                ", description='" + description + '\'' +
                ", properties=" + properties +
                '}';
    }

    public enum EventType {
        APP_SHUTDOWN(1),

        GPS_OFF(2),

        NO_INTERNET(3),

        CHECKIN_FAILED(8),

        CHECKOUT_FAILED(9),

        PERFORMANCE (10),

        SHOW_TICKET(11),

        LOG_INFO (90),

        OTHER(99);

        private final int code;

        EventType(int code) {
            this.code = code;
        }

        /**
         * Linear search over all constants; for example code 10 gives PERFORMANCE, while an
         * unlisted code such as 4 ends the loop and throws RuntimeException.
         */
        public static EventType fromCode(int code) {
            for (EventType event : values()) {
                if (event.code == code) {
                    return event;
                }
            }
            throw new RuntimeException("Unknown code " + code);
        }
    }
}
