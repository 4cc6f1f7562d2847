/*
 * Receives the end result of a fingerprint attempt from FingerprintAuthHelper.
 */
package ch.sbb.swisspass

interface FingerprintListener {
    fun onCancelled()
    fun onError(errorCode: Int, errMsgId: CharSequence?)
}
