/*
 * Base for auth clients: subclasses choose the OAuth server and deliver tokens through a callback,
 * and the client ID defaults to the app package name.
 */
package ch.sbb.swisspass

import android.content.Context

abstract class AuthClient(context: Context, val environment: Environment) {

    abstract val oAuthServer: OAuthServer

    open val uniqueClientID: String = context.applicationContext.packageName

    abstract fun requestToken(callback: ResultListener2<TokenResponse>)

    abstract fun requestToken(refresh: Boolean,callback: ResultListener2<TokenResponse>)
}
