/*
 * Immutable value holder for a GenericPassMeta. The constructor stores the pass type, id, display
 * name and three Boolean flags, the accessors return them, and equals and hashCode use all six
 * values.
 */
package com.zalririx.sdk.api.domains;

import java.util.Objects;

/**
 * Holds the properties of GenericPassMeta and compares its values by them.
 */
abstract class AbstractGenericPassMeta extends GenericPassMeta {

    private final PassType type;
    private final String id;
    private final String displayName;
    /**
     * The flags are boxed Boolean, so each can be null as well as true or false; unboxing a null
     * flag into a primitive throws.
     */
    private final Boolean hasFirstClass;
    private final Boolean hasSecondClass;
    private final Boolean hasValidTo;

    AbstractGenericPassMeta(PassType type, String id, String displayName, Boolean hasFirstClass, Boolean hasSecondClass, Boolean hasValidTo) {
        this.type = type;
        this.id = id;
        this.displayName = displayName;
        this.hasFirstClass = hasFirstClass;
        this.hasSecondClass = hasSecondClass;
        this.hasValidTo = hasValidTo;
    }

    @Override
    public PassType type() {
        return type;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public String displayName() {
        return displayName;
    }

    @Override
    public Boolean hasFirstClass() {
        return hasFirstClass;
    }

    @Override
    public Boolean hasSecondClass() {
        return hasSecondClass;
    }

    @Override
    public Boolean hasValidTo() {
        return hasValidTo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof GenericPassMeta)) {
            return false;
        }
        GenericPassMeta that = (GenericPassMeta) o;
        // Objects.equals treats two null flags as equal but null as different from false, so a
        // meta whose hasValidTo is null does not equal one whose hasValidTo is false.
        return Objects.equals(type, that.type())
                && Objects.equals(id, that.id())
                && Objects.equals(displayName, that.displayName())
                && Objects.equals(hasFirstClass, that.hasFirstClass())
                && Objects.equals(hasSecondClass, that.hasSecondClass())
                && Objects.equals(hasValidTo, that.hasValidTo());
    }

    @Override
    public int hashCode() {
        // Hashes the same six values that equals compares.
        return Objects.hash(type, id, displayName, hasFirstClass, hasSecondClass, hasValidTo);
    }
}
