/*
 * Receives info and warning messages plus named events with error codes.
 */
package ch.sbb.swisspass

internal interface EventSink {
    fun recordInfo(message: String)
    fun recordWarning(message: String)
    fun recordEvent(eventName: String, errorCode: Int, errorMessage: CharSequence?)
}
