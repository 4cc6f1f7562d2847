/*
 * Provider that builds EventSenderAlarm instances: get pulls a Context from the injected provider
 * and hands it to newInstance, while the static create and newInstance offer the same construction
 * without an instance.
 */
package ch.quaberen.mobile.android.sdk.gps.event.sender;

import android.content.Context;

import javax.inject.Provider;

public final class EventSenderAlarm_Factory implements Provider<EventSenderAlarm> {

    private final Provider<Context> contextProvider;

    public EventSenderAlarm_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public EventSenderAlarm get() {
        // Every get call constructs a new EventSenderAlarm; nothing is cached here.
        return newInstance(contextProvider.get());
    }

    public static EventSenderAlarm_Factory create(Provider<Context> contextProvider) {
        return new EventSenderAlarm_Factory(contextProvider);
    }

    public static EventSenderAlarm newInstance(Context context) {
        return new EventSenderAlarm(context);
    }

}
