package ch.sbb.swisspass

/**
 * How a known browser can serve the login: INSTALLED offers Custom Tabs in a usable version, OLD
 * does not, DISABLED is switched off, NOT_INSTALLED is absent.
 */
enum class BrowserState {
    INSTALLED,
    OLD,
    DISABLED,
    NOT_INSTALLED,
}
