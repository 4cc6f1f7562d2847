/*
 * Turns failures into integer error codes: thrown exceptions by their type, and HTTP responses by
 * status code. Responses with status 400 and 401 are further classified by the "error" field of
 * their JSON body. The companion object Mapper holds one shared Gson instance and a logger.
 * mapHttpResponse calls parseOAuthError only for 400 and 401, and that call reads the response
 * body and uses it up.
 */
package ch.sbb.swisspass

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.newrelic.agent.android.instrumentation.Instrumented
import java.io.IOException
import java.net.HttpURLConnection
import okhttp3.Response
import org.slf4j.LoggerFactory

internal class ErrorMapping {
    @Instrumented
    internal companion object Mapper {
        private val gson = Gson()
        private val logger = LoggerFactory.getLogger(ErrorMapping::class.java)
        /**
         * Subclasses match too, so a SocketTimeoutException, being an IOException, yields 20009,
         * the same code a 503 response gets in mapHttpResponse.
         */
        fun mapExceptionToCode(exception: Exception): Int {
            if (exception is IOException) {
                return 20009
            }
            if (exception is JsonIOException || exception is JsonSyntaxException) {
                return 20008
            }
            return 20000
        }

        /**
         * Only the status code decides, except for 400 and 401, whose body is parsed. Example: a
         * 400 with invalid_grant parses to 30003 and becomes 30002, while a 401 with invalid_grant
         * stays 30003. Any 5xx other than 503, such as 500 or 502, gives 20010, and remaining
         * codes such as 404 give 20000.
         */
        fun mapHttpResponse(response: Response): Int {
            val code = response.code
            return when (code) {
                503 -> 20009
                HttpURLConnection.HTTP_UNAUTHORIZED, HttpURLConnection.HTTP_BAD_REQUEST -> {
                    val oauthError = parseOAuthError(response)
                    // invalid_grant on a bad request is reported like a payment required response
                    if (code == HttpURLConnection.HTTP_BAD_REQUEST && oauthError == 30003) {
                        30002
                    } else oauthError
                }
                HttpURLConnection.HTTP_PAYMENT_REQUIRED -> 30002
                HttpURLConnection.HTTP_FORBIDDEN -> 30013
                else -> if (code.toString().startsWith("5")) {
                    20010
                } else 20000
            }
        }

        /**
         * Reads the whole body as one string, so the body cannot be read again afterwards. A body
         * that is not a JSON object of strings throws JsonSyntaxException, which is caught below.
         * An unknown error value, a missing "error" key, a null or missing body and a read failure
         * all fall back to 20007 for status 400 and to 30002 for any other status.
         */
        fun parseOAuthError(response: Response): Int {
            return response.body?.let {
                try {
                    val info = gson.fromJson<HashMap<String, String>>(it.string(),
                            object : TypeToken<HashMap<String, String>>() {}.type)
                    // Gson returns null for an empty body, so info can be null here.
                    if (info != null && info.containsKey("error")) {
                        when (info["error"]) {
                            "login_required" -> return 40001
                            "account_selection_required" -> return 40002
                            "consent_required" -> return 40003
                            "interaction_required" -> return 40000
                            "invalid_request" -> return 30004
                            "invalid_request_object" -> return 40005
                            "request_not_supported" -> return 40006
                            "request_uri_not_supported" -> return 40007
                            "registration_not_supported" -> return 40008
                            "invalid_request_uri" -> return 40004
                            "invalid_scope" -> return 30008
                            "invalid_grant" -> return 30003
                            "unauthorized_client" -> return 30005
                            "access_denied" -> return 30006
                            "unsupported_response_type" -> return 30007
                            "server_error" -> return 30009
                            "temporarily_unavailable" -> return 30010
                            "invalid_client" -> return 30011
                            "unsupported_grant_type" -> return 30012
                        }
                        // Reached when the error value matches none of the cases above.
                        return if (response.code == HttpURLConnection.HTTP_BAD_REQUEST) 20007 else 30002

                    }
                    // No "error" key: same fallback as for an unknown value.
                    if (response.code == HttpURLConnection.HTTP_BAD_REQUEST) 20007 else 30002
                } catch (e: JsonSyntaxException) {
                    logger.error("response json conversion failed: ", e)
                    if (response.code == HttpURLConnection.HTTP_BAD_REQUEST) 20007 else 30002
                } catch (e: IOException) {
                    logger.error("response json conversion failed: ", e)
                    if (response.code == HttpURLConnection.HTTP_BAD_REQUEST) 20007 else 30002
                }
            } ?: if (response.code == HttpURLConnection.HTTP_BAD_REQUEST) 20007 else 30002
        }
    }
}
