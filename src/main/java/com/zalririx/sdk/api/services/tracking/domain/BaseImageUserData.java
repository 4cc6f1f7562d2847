/*
 * Immutable holder for a person's first name, last name and date of birth inside ImageTicketData,
 * with all three required. Equality, hashing and the text form are built from exactly those three
 * strings. The date of birth is kept as a plain string, and no format is checked here.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.annotations.SerializedName;

abstract class BaseImageUserData extends ImageTicketData.UserData {

    private final String firstName;
    private final String lastName;
    private final String dateOfBirth;

    BaseImageUserData(String firstName, String lastName, String dateOfBirth) {
        // Arguments are checked in parameter order, so the first null one decides which message is
        // thrown. A constructed object never has a null field, which is why equals and hashCode
        // compare without null guards.
        if (firstName == null) {
            throw new NullPointerException("Null firstName");
        }
        this.firstName = firstName;
        if (lastName == null) {
            throw new NullPointerException("Null lastName");
        }
        this.lastName = lastName;
        if (dateOfBirth == null) {
            throw new NullPointerException("Null dateOfBirth");
        }
        this.dateOfBirth = dateOfBirth;
    }

    @SerializedName("firstName")
    @Override
    public String firstName() {
        return firstName;
    }

    @SerializedName("lastName")
    @Override
    public String lastName() {
        return lastName;
    }

    @SerializedName("dateOfBirth")
    @Override
    public String dateOfBirth() {
        return dateOfBirth;
    }

    @Override
    public String toString() {
        return "UserData{"
                + "firstName=" + firstName + ", "
                + "lastName=" + lastName + ", "
                + "dateOfBirth=" + dateOfBirth
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any ImageTicketData.UserData and reads it through its accessors, so two
        // different implementations holding equal strings compare equal; String.equals makes this
        // case-sensitive.
        if (o instanceof ImageTicketData.UserData) {
            ImageTicketData.UserData that = (ImageTicketData.UserData) o;
            return (this.firstName.equals(that.firstName()))
                    && (this.lastName.equals(that.lastName()))
                    && (this.dateOfBirth.equals(that.dateOfBirth()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the three hashes in field order, multiplying by 1000003 before each XOR. Swapping
        // the first and last names therefore generally gives a different hash.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.firstName.hashCode();
        h$ *= 1000003;
        h$ ^= this.lastName.hashCode();
        h$ *= 1000003;
        h$ ^= this.dateOfBirth.hashCode();
        return h$;
    }

}
