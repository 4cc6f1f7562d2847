/*
 * Immutable value holding a pass type and its list of zones, both required and rejected with
 * NullPointerException when null. Gson @SerializedName keys label the accessors. equals accepts
 * any ZonesPassMeta and compares type and zones through its accessors.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.annotations.SerializedName;

import java.util.List;

abstract class ZonesPassMetaBase extends ZonesPassMeta {

    private final PassType metaType;
    private final List<Zone> metaZones;

    ZonesPassMetaBase(PassType type, List<Zone> zones) {
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        metaType = type;
        if (zones == null) {
            throw new NullPointerException("Null zones");
        }
        metaZones = zones;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ZonesPassMeta) {
            ZonesPassMeta that = (ZonesPassMeta) o;
            return (this.metaType.equals(that.type()))
                    && (this.metaZones.equals(that.zones()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts from 1000003, XORs in the type hash, multiplies by 1000003, then XORs in the list
        // hash. Metas with equal type and equal zone lists therefore hash alike.
        int h = 1000003;
        h ^= this.metaType.hashCode();
        h *= 1000003;
        h ^= this.metaZones.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "ZonesPassMeta{"
                + "type=" + metaType + ", "
                + "zones=" + metaZones
                + "}";
    }

    @SerializedName("type")
    @Override
    public PassType type() {
        return metaType;
    }

    @SerializedName("zones")
    @Override
    public List<Zone> zones() {
        return metaZones;
    }

}
