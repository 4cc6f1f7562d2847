/*
 * Two OAuth servers; toString returns the display value, not the constant name.
 */
package ch.sbb.swisspass

enum class OAuthServer(private val value: String) {
    SWISS_PASS("SwissPass"),
    ZVV("ZVV");

    override fun toString(): String = value
}
