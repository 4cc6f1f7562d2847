/*
 * Recreates the SDK from a broadcast if no SDK instance exists. createPendingIntent builds a
 * one-shot, immutable broadcast PendingIntent to this receiver that carries an optional
 * Notification extra. When it fires, onReceive passes the application context to tryInitSdk, which
 * creates the SDK through ZalririxSdkFactory and hands the notification to journey tracking. Any
 * exception raised during creation is caught and only logged.
 */
package com.zalririx.sdk.internal.services.tracking

import android.app.Application
import android.app.Notification
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.zalririx.sdk.api.ZalririxSdk
import com.zalririx.sdk.core.ZalririxSdkFactory

import java.text.SimpleDateFormat
import java.util.Locale

class RestartRequestBroadcastReceiver : BroadcastReceiver() {

    companion object {
        fun createPendingIntent(context: Context, notification: Notification?): PendingIntent {
            val intent = Intent(context, RestartRequestBroadcastReceiver::class.java)
            intent.putExtra("RRBroadcastReceiver.NOTIFICATION", notification)
            // FLAG_CANCEL_CURRENT cancels an earlier pending intent with the same request code, so
            // only the newest notification extra is delivered, and FLAG_ONE_SHOT lets it fire
            // once.
            return PendingIntent.getBroadcast(
                context, 6000, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(System.currentTimeMillis())
        log("onReceived at: $date")
        try {
            // The application context is passed because tryInitSdk only proceeds with an
            // Application instance.
            tryInitSdk(context.applicationContext, intent)
        } catch (e: Exception) {
            log("Exception caught while attempting to initialize SDK: ${e.localizedMessage}")
        }
    }

    fun tryInitSdk(context: Context, intent: Intent?) {
        // When an instance already exists, a repeated broadcast does nothing.
        if (ZalririxSdk.instance != null) {
            log("tryInitSdk() already initialized, will do nothing")
            return
        }
        if (context is Application) {
            val serviceNotification = intent?.getParcelableExtra<Notification>("RRBroadcastReceiver.NOTIFICATION")

            val sdk = ZalririxSdkFactory.createSdk(context)
            val zalririxParameters = sdk.getZalririxSdkComponent().getSdkParameters()
            log("onHandleIntent() init the SDK, appDomain=${zalririxParameters.appDomain.value} appName=${zalririxParameters.appName.value}")
            // The notification is set only when the extra was present.
            serviceNotification?.let {
                sdk.journeyTracking().setServiceNotification(serviceNotification)
            }
        } else {
            log("tryInitSdk() requires an Application context")
        }
    }

    private fun log(message: String) {
        Log.d("RRBroadcastReceiver", message)
    }
}
