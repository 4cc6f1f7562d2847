/*
 * Callback pair: onComplete on success, onError with a message.
 */
package ch.sbb.swisspass

interface ResultListener {
    fun onComplete()
    fun onError(msg: String)
}
