package ch.sbb.swisspass

/**
 * How a logged-in user confirms it is still them: the SwissPass password in the browser, or the
 * device's own lock (fingerprint when one is enrolled, else the screen lock).
 */
enum class ReauthenticationMethod {
    PASSWORD,
    DEVICE_LOCK,
}
