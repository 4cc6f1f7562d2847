/*
 * Runs a be-out countdown for a tracked journey. Journey state changes, push notifications, polled
 * statuses and ticker ticks each become events, and all of them go to one synchronized state
 * machine. That machine moves between NotTracking, Tracking and Planned. A newer "out" status
 * schedules a timer and informs listeners, an "in" status or leaving the journey aborts it, and
 * reaching the planned time performs it. Polls run on the IO dispatcher and return their result as
 * NewStatus events, while ticks come on the main dispatcher as Stopped events that drive polling
 * and expiry checks.
 */
package com.zalririx.sdk.internal.services.beout

import android.util.Log
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.services.beout.BeOutAbortReason
import com.zalririx.sdk.api.services.beout.BeOutInOutStatus
import com.zalririx.sdk.api.services.beout.BeOutNotificationPayload
import com.zalririx.sdk.api.services.beout.BeOutService
import com.zalririx.sdk.api.services.beout.BeOutServiceListener
import com.zalririx.sdk.api.services.beout.BeOutState
import com.zalririx.sdk.api.services.beout.BeOutTransition
import com.zalririx.sdk.auth.DispatcherProvider
import com.zalririx.sdk.auth.DispatcherSource
import com.zalririx.sdk.common.util.compareInstants
import com.zalririx.sdk.common.util.plusDuration
import com.zalririx.sdk.internal.domains.trackerclientoptions.BeOutPollingIntervalTrackerClientOption
import com.zalririx.sdk.internal.services.tracking.TrackerTimings
import com.zalririx.sdk.internal.services.tracking.journey.state.JourneyState2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Implements the public service and listens to journey state from the tracking port. All state
 * changes are delegated to the inner state machine.
 */
class BeOutServiceImpl(
    private val servicePort: BeOutServicePort,
    private val trackingServicePort: BeOutTrackingPort,
    private val dispatcherProvider: DispatcherSource = DispatcherProvider(),
    private val ticker: WorkerTicker
) : BeOutService, BeOutStateListener {
    /**
     * Newest updatedAt already reported to the tracking port as a poll result. It is separate from
     * the state machine's own lastUpdatedAt and is guarded by locking this instance.
     */
    private var lastUpdatedAt: Instant = Instant.ofEpochMilli(0)
    /**
     * Guarded by locking the set itself, both when it is changed and while notifyListeners
     * iterates it.
     */
    private val listeners = mutableSetOf<BeOutServiceListener>()
    private val stateMachine = StateMachine()

    /**
     * Only Planned is visible to callers; Tracking and NotTracking both map to NotPlanned. The
     * returned Planned carries a callback that sends Idle, which aborts the countdown as
     * user-initiated.
     */
    override fun getBeOutState(): BeOutState {
        return when (val state = stateMachine.state) {
            is TrackingState.Planned -> {
                BeOutState.Planned(state.at) { stateMachine.onEvent(BeOutEvent.Idle.INSTANCE) }
            }

            else -> {
                BeOutState.NotPlanned
            }
        }
    }

    /**
     * The push is reported before it is handled, so it is recorded even if the state machine then
     * drops it as out of order or as belonging to another tracker.
     */
    override fun handleNotification(payload: BeOutNotificationPayload) {
        trackingServicePort.pushReceived(payload)
        stateMachine.onEvent(BeOutEvent.NewStatus(payload))
    }

    override fun registerBeOutServiceListener(listener: BeOutServiceListener) {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    override fun unregisterBeOutServiceListener(listener: BeOutServiceListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    // Fetches the current be-out status for the given tracker and feeds it into the state machine
    private fun requestPoll(reason: String) {
        // The fetch runs off the caller's thread, so requestPoll can be called from inside the
        // synchronized onEvent without blocking it. The reason passed is the tracker id value.
        GlobalScope.launch(dispatcherProvider.ioDispatcher) {
            try {
                trackingServicePort.diagnostics("requesting status")
                val payload = servicePort.fetchBeOutNotificationPayload(reason)
                // The status goes to the state machine first and is reported only if it is
                // strictly newer than the last report. For example, two polls both returning
                // updatedAt 10:00 produce one pollReceived.
                stateMachine.onEvent(BeOutEvent.NewStatus(payload))
                synchronized(this@BeOutServiceImpl) {
                    if (payload.updatedAt.compareInstants(lastUpdatedAt) > 0) {
                        trackingServicePort.pollReceived(payload)
                        lastUpdatedAt = payload.updatedAt
                    }
                }
            } catch (e: Exception) {
                // A failed fetch is only logged and reported; the state machine gets no event, so
                // it waits for the next tick or status.
                Log.d("BeOutService", "Error polling", e)
                trackingServicePort.diagnostics("Error polling: ${e.message}")
            }
        }
    }

    init {
        // Registration at construction lets journey changes flow right away. Each tick becomes a
        // Stopped event, which the machine uses both for periodic polling and for detecting that
        // the planned time has passed.
        trackingServicePort.addListener(this)
        GlobalScope.launch(dispatcherProvider.mainDispatcher) {
            ticker.ticks().collect {
                Log.d("BeOutService", "got ticker")
                stateMachine.onEvent(BeOutEvent.Stopped.INSTANCE)
            }
        }
    }

    override fun onStateChanged(state: JourneyState2) {
        stateMachine.onEvent(BeOutEvent.JourneyStateChanged(state))
    }

    private inner class StateMachine(initialState: TrackingState = TrackingState.NotTracking.INSTANCE) {
        /**
         * Monotonic time of the last accepted status for the current tracker. Starting at 0 means
         * the status counts as stale until one arrives.
         */
        private var lastEventTime: Long = 0
        /**
         * Newest accepted updatedAt. Strictly older statuses are dropped before any state is
         * examined; equal ones pass.
         */
        private var lastUpdatedAt: Instant = Instant.ofEpochMilli(0)
        private var pollInterval = BeOutPollingIntervalTrackerClientOption.DEFAULT_POLL_INTERVAL
        /**
         * Epoch 0 makes the first Stopped tick after tracking starts poll at once.
         */
        private var nextPollAt = Instant.ofEpochMilli(0)
        /**
         * Set when the planned time was reached with a stale status and a poll was requested. It
         * lets a repeated identical status finish the countdown.
         */
        private var timerExpired: Boolean = false

        // True when no status update has been received within the last minute
        private fun isStale(): Boolean {
            // Uses monotonic elapsed time, not wall-clock, against 60000 ms. For example, a last
            // event at 100000 and now at 165000 gives 65000, which is stale.
            val s = (ticker.elapsedRealtime() - lastEventTime) > 60000
            Log.d("BeOutService", "stale: $s")
            return s
        }

        var state: TrackingState = initialState
            private set

        @Synchronized
        fun onEvent(event: BeOutEvent) {
            fun logUnexpectedCombination() {
                Log.w(
                    "BeOutService",
                    "Unexpected combination ${state.javaClass.simpleName}, " +
                            event.javaClass.simpleName
                )
            }
            Log.d("BeOutService", "got event: $event")
            // An equal updatedAt is not discarded, because the Planned handler depends on
            // receiving the same update again after a stale re-poll.
            if (event is BeOutEvent.NewStatus
                && event.payload.updatedAt.compareInstants(lastUpdatedAt) < 0
            ) {
                Log.i(
                    "BeOutService",
                    "Discarded out of order event. Last: $lastUpdatedAt, but got: ${event.payload.updatedAt}"
                )
                return
            }
            when (val state = state) {
                is TrackingState.NotTracking -> {
                    when (event) {
                        is BeOutEvent.JourneyStateChanged -> {
                            when (val s = event.journeyStateWithTracker) {
                                is JourneyState2.Tracking -> {
                                    // Only trackers with be-out enabled start tracking; otherwise
                                    // the machine stays NotTracking.
                                    if (s.tracker.isBeOutEnabled) {
                                        this.state =
                                            TrackingState.Tracking(s.tracker)
                                        pollInterval = s.tracker.beOutPollingInterval
                                        nextPollAt = Instant.ofEpochMilli(0)
                                        // A zero or negative interval moves the next poll to the
                                        // far future, so this tracker is never polled
                                        // periodically.
                                        if (pollInterval.toMillis() <= 0) {
                                            nextPollAt = Instant.ofEpochMilli(Long.MAX_VALUE)
                                        }
                                    }
                                }

                                else -> {
                                }
                            }
                        }

                        // Ticks are ignored silently while not tracking; any other unhandled event
                        // is logged as unexpected.
                        BeOutEvent.Stopped.INSTANCE -> {}
                        else -> logUnexpectedCombination()
                    }
                }

                is TrackingState.Tracking -> {
                    when (event) {
                        is BeOutEvent.NewStatus -> {
                            // Statuses for another tracker are logged and update neither
                            // lastUpdatedAt nor lastEventTime.
                            if (event.payload.trackerId == state.tracker.trackerId) {
                                // Only a strictly newer out status schedules; a re-delivered one
                                // leaves the machine in Tracking. This check must run before
                                // lastUpdatedAt is updated below.
                                if (event.payload.status == BeOutInOutStatus.out
                                    && event.payload.updatedAt.compareInstants(lastUpdatedAt) > 0
                                ) {
                                    scheduleCountdown(event, state.tracker)
                                }
                                lastUpdatedAt = event.payload.updatedAt
                                lastEventTime = ticker.elapsedRealtime()
                            } else {
                                Log.w(
                                    "BeOutService",
                                    "Wrong trackerId. Expected ${state.tracker.trackerId}, but got ${event.payload.trackerId}"
                                )
                            }
                        }

                        is BeOutEvent.JourneyStateChanged -> {
                            // Tracking and TrackingIdle keep the tracker. Any other journey state
                            // drops back to NotTracking with no listener call, since nothing was
                            // planned.
                            when (val s = event.journeyStateWithTracker) {
                                is JourneyState2.Tracking -> {
                                }

                                is JourneyState2.TrackingIdle -> {
                                }

                                else -> {
                                    this.state = TrackingState.NotTracking.INSTANCE
                                }
                            }
                        }

                        is BeOutEvent.Stopped -> {
                            // Polls at most once per interval. For example, with a 30 s interval,
                            // a poll at 12:00:00 sets nextPollAt to 12:00:30, and earlier ticks do
                            // nothing. A tracker with no id value is never polled, but nextPollAt
                            // still advances.
                            if (ticker.now().compareInstants(nextPollAt) >= 0) {
                                nextPollAt = ticker.now().plusDuration(pollInterval)
                                state.tracker.trackerId?.value()?.let {
                                    requestPoll(it)
                                }
                            }
                        }

                        else -> logUnexpectedCombination()
                    }
                }

                is TrackingState.Planned -> {
                    when (event) {
                        is BeOutEvent.NewStatus -> {
                            if (event.payload.trackerId == state.tracker.trackerId) {
                                // An in status cancels the countdown and reports a
                                // system-initiated abort whatever its updatedAt, since older
                                // statuses were already dropped.
                                if (event.payload.status == BeOutInOutStatus.`in`) {
                                    this.state = TrackingState.Tracking(state.tracker)
                                    ticker.cancelTimer()
                                    BeOutAbortReason.systemInitiated.let {
                                        notifyListeners(BeOutTransition.Aborted(BeOutState.NotPlanned, it))
                                        trackingServicePort.aborted(it)
                                    }
                                } else if (event.payload.updatedAt.compareInstants(lastUpdatedAt) > 0) {
                                    ticker.cancelTimer()
                                    scheduleCountdown(event, state.tracker)
                                } else if (timerExpired || ticker.now().compareInstants(state.at) >= 0) {
                                    trackingServicePort.diagnostics(
                                        if (timerExpired)
                                            "timer completed, update was stale and got same update"
                                        else
                                            "timer did NOT complete, but time already exceeded planned time when we got the same update"
                                    )
                                    timerExpired = false
                                    finish(state)
                                }
                                // Updated on every matching status, so freshness and the ordering
                                // guard advance even when nothing else changes.
                                lastUpdatedAt = event.payload.updatedAt
                                lastEventTime = ticker.elapsedRealtime()
                                timerExpired = false
                            } else {
                                Log.w(
                                    "BeOutService",
                                    "Wrong trackerId. Expected ${state.tracker.trackerId}, but got ${event.payload.trackerId}"
                                )
                            }
                        }

                        is BeOutEvent.JourneyStateChanged -> {
                            when (val s = event.journeyStateWithTracker) {
                                is JourneyState2.Tracking -> {}

                                is JourneyState2.TrackingIdle -> {}


                                else -> {
                                    // Leaving the journey while planned aborts as system-initiated
                                    // and goes straight to NotTracking, unlike an in status, which
                                    // returns to Tracking.
                                    this.state = TrackingState.NotTracking.INSTANCE
                                    ticker.cancelTimer()
                                    BeOutAbortReason.systemInitiated.let {
                                        notifyListeners(BeOutTransition.Aborted(BeOutState.NotPlanned, it))
                                        trackingServicePort.aborted(it)
                                    }
                                }
                            }
                        }

                        is BeOutEvent.Started -> {
                            // A stale status is re-polled before the planned be-out is performed
                            if (isStale()) {
                                // With this flag set, the reply to the poll finishes the countdown
                                // even if it repeats the previous updatedAt. A newer out reply
                                // reschedules instead, and an in reply aborts.
                                timerExpired = true
                                state.tracker.trackerId?.value()?.let {
                                    requestPoll(it)
                                }
                            } else {
                                // A fresh status means the planned be-out is performed now.
                                finish(state)
                            }
                        }

                        is BeOutEvent.Idle -> {
                            // Idle comes from the callback in BeOutState.Planned, so this path is
                            // the user cancelling. Returning to Tracking lets a later newer out
                            // status schedule again.
                            this.state =
                                TrackingState.Tracking(state.tracker)
                            ticker.cancelTimer()
                            BeOutAbortReason.userInitiated.let {
                                notifyListeners(BeOutTransition.Aborted(BeOutState.NotPlanned, it))
                                trackingServicePort.aborted(it)
                            }
                        }

                        is BeOutEvent.Stopped -> {
                            val now = ticker.now()
                            // Once the planned time is reached, the timer is cancelled and Started
                            // is handled recursively in the same locked call, so it still sees
                            // this Planned state. Before that point, polling follows the same
                            // interval rule as in Tracking.
                            if (now.compareInstants(state.at) >= 0) {
                                ticker.cancelTimer()
                                onEvent(BeOutEvent.Started.INSTANCE)
                            } else if (now.compareInstants(nextPollAt) >= 0) {
                                nextPollAt = now.plusDuration(pollInterval)
                                state.tracker.trackerId?.value()?.let {
                                    requestPoll(it)
                                }
                            }
                        }
                    }
                }
            }
            Log.d("BeOutService", "state is now: $state")
        }

        private fun scheduleCountdown(
            event: BeOutEvent.NewStatus,
            tracker: TrackerTimings
        ) {
            // The countdown is measured from when the status is handled, not from its updatedAt.
            // For example, now 12:00:00 with countdownDuration 90 s gives 12:01:30.
            val at = ticker.now().plusDuration(event.payload.countdownDuration)
            // The state is set before listeners are told, so a listener reading getBeOutState
            // during handleTransition sees Planned.
            this.state = TrackingState.Planned(tracker, at)
            ticker.scheduleTimer(at)
            // Listeners get a Planned state whose callback sends Idle, the same abort path that
            // getBeOutState exposes.
            notifyListeners(BeOutTransition.Scheduled(BeOutState.Planned(at) {
                onEvent(
                    BeOutEvent.Idle.INSTANCE
                )
            }))
            trackingServicePort.scheduled(at)
        }

        /**
         * Performing the be-out returns to Tracking, tells listeners it was performed, and closes
         * the tracking port.
         */
        private fun finish(state: TrackingState.Planned) {
            this@StateMachine.state = TrackingState.Tracking(state.tracker)
            notifyListeners(BeOutTransition.Performed(BeOutState.NotPlanned))
            trackingServicePort.close()
        }
    }

    /**
     * Called from inside onEvent, so listeners run while the state machine lock is held. They are
     * called in registration order, because mutableSetOf keeps insertion order.
     */
    private fun notifyListeners(transition: BeOutTransition) {
        synchronized(listeners) {
            listeners.forEach {
                Log.d("BeOutService", "propagating transition: $transition")
                it.handleTransition(transition)
            }
        }

    }

}
