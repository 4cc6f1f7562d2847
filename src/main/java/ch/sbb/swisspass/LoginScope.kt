package ch.sbb.swisspass

/**
 * The OAuth scope asked for at login, space-separated; "openid" gives the ID token whose issuer,
 * audience and expiry are checked.
 */
class LoginScope(val value: String = "openid")
