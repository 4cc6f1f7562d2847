package ch.sbb.swisspass

/**
 * What the SwissPass Mobile backend says about activating the card of the logged-in customer on
 * this device.
 */
enum class SwissPassMobileAccountStatus {
    ACTIVATION_POSSIBLE,
    TOO_MANY_ACTIVATION,
    ACCOUNT_BLOCKED,
    NO_SWISSPASSCARD,
}
