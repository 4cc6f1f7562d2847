/*
 * Turns push-notification data into a BeOutNotificationPayload and accepts two layouts: flat
 * string fields, or JSON nested under "custom" and then "a". The flat Firebase-style parse is
 * tried first, and the OneSignal-style parse runs only when the first yields null. Both build a
 * BeOutStatusRest from the same five fields. A missing, unparsable or unknown field makes a parser
 * return null, and exceptions are logged at debug level and swallowed, so callers only ever see
 * null.
 */
package com.zalririx.sdk.api.services.beout

import android.util.Log
import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import com.zalririx.sdk.internal.services.beout.BeOutServicePortImpl
import org.json.JSONObject

fun BeOutNotificationPayload.Companion.from(notificationData: Map<String, String>): BeOutNotificationPayload? {
    // Firebase delivers the fields directly in the notification data
    fun parseFirebasePayload(notificationData: Map<String, String>): BeOutNotificationPayload? {
        try {
            // valueOf is case-sensitive and throws on a name not in BeOutInOutStatus, which the
            // catch turns into null.
            val status = notificationData["status"]?.let { BeOutInOutStatus.valueOf(it) } ?: return null
            val updatedEpochMilli = notificationData["updatedAt"]?.toLongOrNull() ?: return null
            val updatedAt = Instant.ofEpochMilli(updatedEpochMilli)
            // Both timestamps and durations arrive as whole milliseconds, so "1500" becomes a
            // 1.5-second countdown, while "1.5" fails toLongOrNull and ends the parse with null.
            val countdownDuration =
                notificationData["countdownDuration"]?.toLongOrNull()?.let(Duration::ofMillis) ?: return null
            val trackerId = notificationData["trackerId"]?.let(TrackerId::create) ?: return null
            val userId = notificationData["userId"] ?: return null
            return BeOutServicePortImpl.BeOutStatusRest(
                status = status,
                updatedAt = updatedAt,
                countdownDuration = countdownDuration,
                trackerId = trackerId,
                userId = userId
            )
        } catch (e: Exception) {
            Log.d("BeOutNotification", "Error parsing firebase payload, ${e.message}")
            return null
        }
    }

    // OneSignal nests the fields as JSON under "custom" -> "a"
    fun parseOneSignalPayload(notificationData: Map<String, String>): BeOutNotificationPayload? {
        try {
            val custom = JSONObject(
                notificationData["custom"]
                    ?: return null
            )
            // A missing "a" object gives null here without any exception, whereas getString below
            // throws on a missing key and is caught.
            return custom.optJSONObject("a")?.let { json ->
                BeOutServicePortImpl.BeOutStatusRest(
                    status = json.getString("status").let { BeOutInOutStatus.valueOf(it) },
                    updatedAt = json
                        .getString("updatedAt")
                        .toLongOrNull()
                        ?.let(Instant::ofEpochMilli) ?: return null,
                    countdownDuration = json
                        .getString("countdownDuration")
                        .toLongOrNull()
                        ?.let(Duration::ofMillis)
                        ?: return null,
                    trackerId = json.getString("trackerId").let(TrackerId::create),
                    userId = json.getString("userId")
                )
            }
        } catch (e: Exception) {
            Log.d("BeOutNotification", "Error parsing OneSignal payload, ${e.message}")
            return null
        }
    }

    return parseFirebasePayload(notificationData) ?: parseOneSignalPayload(notificationData)
}
