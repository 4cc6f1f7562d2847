package ch.sbb.swisspass

/**
 * What SwissPass Mobile needs to start again in a new process (worker, receiver), so it travels as
 * JSON: the environment and the token provider class, built anew by its (Context, Environment)
 * constructor.
 */
data class SwissPassMobileSettings(
    val environment: Environment,
    val tokenProviderClassName: String?,
    /**
     * The terms of use the user accepts once before activation; null asks for none.
     */
    val swissPassMobileAgbUrl: String? = Settings("", "", "", environment).host + "/swisspass-mobile/agb",
) {
    /**
     * The SwissPass Mobile backend, on the SwissPass host of the environment (see Settings).
     */
    val backendUrl: String
        get() = Settings("", "", "", environment).host + "/v2/swisspass-mobile"
}
