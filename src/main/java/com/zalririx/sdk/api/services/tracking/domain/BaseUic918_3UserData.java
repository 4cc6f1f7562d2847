/*
 * Immutable first name, last name and date of birth nested in Uic918_3TicketData, all required.
 * Equality, hashing and the text form are built from exactly these three strings, and the date is
 * held as text with no format check.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.annotations.SerializedName;

abstract class BaseUic918_3UserData extends Uic918_3TicketData.UserData {

    private final String firstName;
    private final String lastName;
    private final String dateOfBirth;

    BaseUic918_3UserData(String firstName, String lastName, String dateOfBirth) {
        // Fields are validated in parameter order, so a call with several nulls reports only the
        // first. A constructed object has three non-null fields, which equals and hashCode rely
        // on.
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
        // Any Uic918_3TicketData.UserData with the same three strings is equal, whatever its
        // concrete class. The comparison goes through the accessors and is case-sensitive.
        if (o instanceof Uic918_3TicketData.UserData) {
            Uic918_3TicketData.UserData that = (Uic918_3TicketData.UserData) o;
            return (this.firstName.equals(that.firstName()))
                    && (this.lastName.equals(that.lastName()))
                    && (this.dateOfBirth.equals(that.dateOfBirth()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The three hashes are folded in field order with a multiply by 1000003 before each XOR.
        // Swapping two of the values generally yields a different hash.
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
