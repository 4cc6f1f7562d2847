package com.zalririx.sdk.internal.domains;

/**
 * Warnings a running tracker raises without changing its state.
 */
public enum TrackerWarning {
    CHECKOUT_WARNING
}
