/*
 * Holds a stop's name, didok number and optional coordinates, with equality and hashing based only
 * on the didok number.
 */
package mnc.android.zvvticket.model;

import java.io.Serializable;

public class NovaStop implements Serializable {
    private static final long serialVersionUID = 0L;
    private String name;
    private int didok;
    private double lat;
    private double lon;

    /**
     * Latitude and longitude stay at 0.0 for stops built with this constructor.
     */
    public NovaStop(String name, int didok) {
        this.name = name;
        this.didok = didok;
    }

    public NovaStop(String name, int didok, double lat, double lon) {
        this.name = name;
        this.didok = didok;
        this.lat = lat;
        this.lon = lon;
    }

    public int getDidok() {
        return didok;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    // stops are equal when their didok numbers match
    @Override
    public boolean equals(Object o) {
        // The getClass check keeps subclasses unequal to a NovaStop; name and coordinates are
        // ignored, so two stops with the same didok but different names are equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NovaStop otherStop = (NovaStop) o;
        return (otherStop.didok == this.didok);
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // Uses didok directly, matching equals, so equal stops always share a hash code.
        return this.didok;
    }

    @Override
    public String toString() {
        return "NovaStop [name=" + name + ", didok=" + didok + "]";
    }
}
