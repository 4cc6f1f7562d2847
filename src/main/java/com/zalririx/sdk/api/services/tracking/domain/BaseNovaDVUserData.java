/*
 * Immutable first name, last name and date of birth nested in NovaDVTicketData, each required to
 * be non-null. Equality, hashing and the text form use exactly those three strings, and the date
 * is held as a string with no format check.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.annotations.SerializedName;

abstract class BaseNovaDVUserData extends NovaDVTicketData.UserData {

    private final String firstName;
    private final String lastName;
    private final String dateOfBirth;

    BaseNovaDVUserData(String firstName, String lastName, String dateOfBirth) {
        // Fields are checked in parameter order, so a call with several nulls reports only the
        // first. After construction all three fields are non-null, which is why equals and
        // hashCode need no guards.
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
        // Any NovaDVTicketData.UserData with the same three strings is equal, whatever its
        // concrete class, because the other side is read through its accessors. String.equals
        // makes the match case-sensitive.
        if (o instanceof NovaDVTicketData.UserData) {
            NovaDVTicketData.UserData that = (NovaDVTicketData.UserData) o;
            return (this.firstName.equals(that.firstName()))
                    && (this.lastName.equals(that.lastName()))
                    && (this.dateOfBirth.equals(that.dateOfBirth()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The three string hashes are combined in field order, multiplying by 1000003 before each
        // XOR. Exchanging two of the values generally changes the result.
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
