/*
 * Holds the fields of a zone pass info as an immutable value. Construction rejects a null type,
 * classLevel or zoneIds, while id, tariffId, tariffName and zones may be null. Accessors carry
 * Gson @SerializedName keys that map JSON fields onto these values. equals, hashCode and toString
 * cover all seven fields and handle the nullable ones null-safely. equals accepts any ZonePassInfo
 * and compares it through its accessors.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

abstract class ZonePassInfoBase extends ZonePassInfo {
    private final String passId;
    private final PassType passType;
    private final ClassLevel fareClass;
    private final String tariffCode;
    private final List<String> zoneIdList;
    private final String tariffLabel;
    private final List<Zone> zoneList;
    /**
     * A null in any required field throws NullPointerException naming that field, so no instance
     * exists without them. Both lists are kept as the references passed in.
     */
    ZonePassInfoBase(String id, PassType type, ClassLevel classLevel, String tariffId, List<String> zoneIds, String tariffName, List<Zone> zones) {
        passId = id;
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        passType = type;
        if (classLevel == null) {
            throw new NullPointerException("Null classLevel");
        }
        fareClass = classLevel;
        tariffCode = tariffId;
        if (zoneIds == null) {
            throw new NullPointerException("Null zoneIds");
        }
        zoneIdList = zoneIds;
        tariffLabel = tariffName;
        zoneList = zones;
    }

    @SerializedName("classLevel")
    @Override
    public ClassLevel classLevel() {
        return fareClass;
    }
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ZonePassInfo) {
            ZonePassInfo that = (ZonePassInfo) o;
            // Nullable fields count as equal when both sides are null. Required fields are
            // dereferenced directly because the constructor has already ruled out null.
            return (this.passId == null ? that.id() == null : this.passId.equals(that.id()))
                    && (this.passType.equals(that.type()))
                    && (this.fareClass.equals(that.classLevel()))
                    && (this.tariffCode == null ? that.tariffId() == null : this.tariffCode.equals(that.tariffId()))
                    && (this.zoneIdList.equals(that.zoneIds()))
                    && (this.tariffLabel == null ? that.tariffName() == null : this.tariffLabel.equals(that.tariffName()))
                    && (this.zoneList == null ? that.zones() == null : this.zoneList.equals(that.zones()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is folded in by XOR and then multiplied by 1000003, so field order changes
        // the result. A null field contributes 0; for example, a null id leaves h at 1000003
        // before the first multiply.
        int h = 1000003;
        h ^= (passId == null) ? 0 : this.passId.hashCode();
        h *= 1000003;
        h ^= this.passType.hashCode();
        h *= 1000003;
        h ^= this.fareClass.hashCode();
        h *= 1000003;
        h ^= (tariffCode == null) ? 0 : this.tariffCode.hashCode();
        h *= 1000003;
        h ^= this.zoneIdList.hashCode();
        h *= 1000003;
        h ^= (tariffLabel == null) ? 0 : this.tariffLabel.hashCode();
        h *= 1000003;
        h ^= (zoneList == null) ? 0 : zoneList.hashCode();
        return h;
    }

    @SerializedName("id")
    @Override
    public String id() {
        return passId;
    }

    @SerializedName("tariffId")
    @Override
    public String tariffId() {
        return tariffCode;
    }

    @SerializedName("tariffName")
    @Override
    public String tariffName() {
        return tariffLabel;
    }

    @Override
    public String toString() {
        return "ZonePassInfo{"
                + "id=" + passId + ", "
                + "type=" + passType + ", "
                + "classLevel=" + fareClass + ", "
                + "tariffId=" + tariffCode + ", "
                + "zoneIds=" + zoneIdList + ", "
                + "tariffName=" + tariffLabel + ", "
                + "zones=" + zoneList
                + "}";
    }

    @SerializedName("type")
    @Override
    public PassType type() {
        return passType;
    }

    @SerializedName("zoneIds")
    @Override
    public List<String> zoneIds() {
        return zoneIdList;
    }

    @SerializedName("zones")
    @Override
    public List<Zone> zones() {
        return zoneList;
    }

}
