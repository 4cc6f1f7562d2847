/*
 * Seven fixed constants naming management and information areas, with no behavior.
 */
package ch.sbb.swisspass

enum class ManagementArea {
    ACCOUNT_MANAGEMENT,
    TOKEN_MANAGEMENT,
    LOGIN_DATA_MANAGEMENT,
    LINK_CARD_MANAGEMENT,
    INFO_SWISSPASS,
    INFO_ABOS,
    CONTACT_FORM,
}
