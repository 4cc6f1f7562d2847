package ch.sbb.swisspass

/**
 * A browser package and how it can serve the login (see CustomTabBrowsers).
 */
data class BrowserInfo(val state: BrowserState, val packageName: String)
