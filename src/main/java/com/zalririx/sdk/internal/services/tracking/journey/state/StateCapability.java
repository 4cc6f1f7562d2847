package com.zalririx.sdk.internal.services.tracking.journey.state;

/**
 * Marker interface for journey state capabilities.
 */
public interface StateCapability {}
