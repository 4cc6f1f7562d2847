package ch.quaberen.mobile.android.sdk.gps.exceptions;

/**
 * A location came from a mock provider; check-in and check-out refuse it.
 */
public class MockLocationException extends Exception {

    public MockLocationException(String message) {
        super(message);
    }
}
