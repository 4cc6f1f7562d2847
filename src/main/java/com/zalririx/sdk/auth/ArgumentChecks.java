/*
 * Static string checks that throw NullPointerException for null and IllegalArgumentException for
 * blank or out-of-range input.
 */
package com.zalririx.sdk.auth;

import java.util.Objects;

/**
 * Offers various checks over arguments semi-fluently
 */
public abstract class ArgumentChecks {

    public static void requireNonEmpty(String argument)
            throws IllegalArgumentException, NullPointerException {
        Objects.requireNonNull(argument, "Argument can't be null.");

        // Only space characters are stripped before the emptiness test, so "   " fails but a
        // string holding just a tab or newline passes.
        if (argument.replace(" ", "").isEmpty()) {
            throw new IllegalArgumentException(String.format("Argument's should not be empty"));
        }
    }

    public static String requireLength(String argument, int minLength, int maxLength)
            throws IllegalArgumentException, NullPointerException {
        Objects.requireNonNull(argument, "Argument can't be null.");
        // Both bounds are inclusive: with 3 and 8, lengths 3 and 8 pass while 2 and 9 throw.
        if (argument.length() < minLength || argument.length() > maxLength) {
            throw new IllegalArgumentException(
                String.format(
                        "Argument's length must be between %d and %d. Was %d.",
                        minLength,
                        maxLength,
                        argument.length()
                )
            );
        }

        return argument;
    }
}
