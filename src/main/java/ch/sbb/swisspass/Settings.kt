/*
 * Builds every login, token, user-info and web-page URL for one client from its client id and
 * environment. The host is resolved once, and each URL is set at construction from that host.
 * Later changes to clientId or environment leave the URLs unchanged.
 */
package ch.sbb.swisspass

open class Settings(
    var clientId: String,
    var provider: String,
    var redirectAppUrl: String,
    var environment: Environment
) {

    /**
     * Initializers run in declaration order, so host must stay above every URL built from it.
     */
    internal val host: String = hostLogin(environment)

    private val loginUrlPrefix: String = "$host/v2/oevlogin/oauth2/"

    private val infoUrlPrefix: String = "$host/v2/oevlogin"

    var authorizeUrl: String = "$loginUrlPrefix${this.clientId}"

    var tokenUrl: String = "$host/v2/oev-oauth/oauth2/${this.clientId}"

    /**
     * Copies tokenUrl's value at construction, so assigning tokenUrl later leaves this property
     * unchanged.
     */
    var refreshTokenUrl: String = tokenUrl

    var reauthenticateUrl: String = "$infoUrlPrefix/oauth2-password-check"

    var logoutUrl: String = "$infoUrlPrefix/logout"

    var userinfoUrl: String = "$host/v2/oev-oauth/oauth2-resource/${this.clientId}/userinfo"

    // WEBAPP

    var ssoUrl: String = infoUrlPrefix

    var registerUrl: String = "$host/register"

    var tokenManagementUrl: String = "$host/oev-oauth/oauth2-manage"

    var accountManagementUrl: String = "$host/profile"

    var loginDataManagementUrl: String = "$host/profile/login-data"

    var linkCardManagementUrl: String = "$host/profile/link-card"

    var swissPassInfoUrl: String = "$host/info/swisspass"

    var abosInfoUrl: String = "$host/info/abos"

    var contactFormUrl: String = "$host/contact"

    var issuer: String = "$host/v2/oevlogin/oauth2/${this.clientId}"
        get() { return field }

    var revocationUrl: String = "$host/v2/oevlogin/oauth2/v2/revoke"

    private fun hostLogin(environment: Environment): String {
        // A host set on the environment (a stand-in server) replaces the one named below.
        environment.host?.let { return it }

        // This when is an expression, so it must cover every Environment value, and a new value
        // needs a branch here.
        return when (environment) {
            Environment.DEVELOPMENT -> "https://www-test.swisspass.ch"
            Environment.INTEGRATION -> "https://www-int.swisspass.ch"
            Environment.PRODUCTION -> "https://www.swisspass.ch"
        }


    }

}
