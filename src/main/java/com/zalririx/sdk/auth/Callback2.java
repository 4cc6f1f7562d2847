package com.zalririx.sdk.auth;

/**
 * Single-method consumer of one value, usable as a lambda target.
 */
public interface Callback2<T> {
    /**
     * Performs this operation on the given argument.
     *
     * @param t the input argument
     */
    void accept(T t);
}
