/*
 * Contract for a per-tracker event buffer: add events or a close event, ask whether a close is
 * pending, attach the session.
 */
package com.zalririx.sdk.internal.services.tracking;

import com.zalririx.sdk.internal.domains.events.CloseEvent;
import com.zalririx.sdk.internal.domains.events.TrackingEvent;

public interface TrackingEventBuffer {

	public void addEvent(TrackingEvent event);

	public boolean isCloseEventPending();

	public void addCloseEvent(CloseEvent event);

	void setTracker(TrackingSession tracker);
}
