/*
 * Registers and unregisters broadcast receivers through the application's LocalBroadcastManager,
 * so matching intents are delivered only within this process; the Context given at construction is
 * used on each call.
 */
package com.zalririx.sdk.internal.services.tracking.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import javax.inject.Inject;

public class BroadcastRegistrar {

    Context context;

    @Inject
    public BroadcastRegistrar(Context context) {
        this.context = context;
    }

    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * Pass the same receiver object that was registered; LocalBroadcastManager matches receivers
     * by instance.
     */
    public void unregister(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
