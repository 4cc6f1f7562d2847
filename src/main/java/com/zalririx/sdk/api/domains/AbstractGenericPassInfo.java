/*
 * Immutable value holder for a GenericPassInfo. The constructor stores six properties, the
 * accessors return them, and equals and hashCode use all six, so equality is by value across any
 * GenericPassInfo subclass.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import java.util.Objects;

/**
 * Holds the properties of GenericPassInfo and compares its values by them.
 */
abstract class AbstractGenericPassInfo extends GenericPassInfo {

    private final String id;
    private final PassType type;
    private final ClassLevel classLevel;
    private final String tariffId;
    private final String metaId;
    private final String displayName;

    /**
     * Arguments are stored as passed, with no null checks or copying; equals and hashCode accept
     * nulls.
     */
    AbstractGenericPassInfo(String id, PassType type, ClassLevel classLevel, String tariffId, String metaId, String displayName) {
        this.id = id;
        this.type = type;
        this.classLevel = classLevel;
        this.tariffId = tariffId;
        this.metaId = metaId;
        this.displayName = displayName;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public PassType type() {
        return type;
    }

    @Override
    public ClassLevel classLevel() {
        return classLevel;
    }

    @Override
    public String tariffId() {
        return tariffId;
    }

    @Override
    public String metaId() {
        return metaId;
    }

    @Override
    public String displayName() {
        return displayName;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Matching on GenericPassInfo lets instances of other implementations compare equal when
        // their accessors return the same values.
        if (!(o instanceof GenericPassInfo)) {
            return false;
        }
        GenericPassInfo that = (GenericPassInfo) o;
        // Every field counts; two infos that differ only in displayName are not equal.
        return Objects.equals(id, that.id())
                && Objects.equals(type, that.type())
                && Objects.equals(classLevel, that.classLevel())
                && Objects.equals(tariffId, that.tariffId())
                && Objects.equals(metaId, that.metaId())
                && Objects.equals(displayName, that.displayName());
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, so equal infos always hash alike.
        return Objects.hash(id, type, classLevel, tariffId, metaId, displayName);
    }
}
