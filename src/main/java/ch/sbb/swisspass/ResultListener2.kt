package ch.sbb.swisspass

/**
 * Receives the one result of an SDK request. It may be called on any thread, so callers that touch
 * views move it to the UI thread themselves.
 */
fun interface ResultListener2<T> {
    fun onResult(result: T)
}
