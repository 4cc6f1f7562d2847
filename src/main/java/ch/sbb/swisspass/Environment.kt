package ch.sbb.swisspass

/**
 * The SwissPass system the SDK talks to; Settings names the host of each.
 */
enum class Environment {
    DEVELOPMENT,
    INTEGRATION,
    PRODUCTION;

    /**
     * Replaces the host Settings names for this environment, for the login and the SwissPass Mobile
     * backend alike (e.g. a stand-in server); null keeps the named host.
     */
    var host: String? = null
}
