/*
 * OkHttp callback for revocation calls that only logs the outcome at info level: the exception on
 * failure and the status code on response.
 */
package ch.sbb.swisspass

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class RevocationCallback : Callback {
    override fun onFailure(call: Call, e: IOException) {
        SwissPassSdk.logger().info("Revocation call failed with exception", e)
    }

    override fun onResponse(call: Call, response: Response) {
        SwissPassSdk.logger().info("Revocation call finished with statusCode=${response.code}")
    }
}
