/*
 * Lists the flushing scheduler kinds, each printed by its name, with AlarmManager as the default.
 */
package com.zalririx.sdk.internal.domains.trackerclientoptions

enum class FlushingSchedulerType(private val schedulerName: String) {
    WorkManager("WorkManager"),
    AlarmManager("AlarmManager");

    override fun toString(): String {
        return schedulerName
    }

    companion object {
        val default: FlushingSchedulerType
            get() = AlarmManager
    }
}
