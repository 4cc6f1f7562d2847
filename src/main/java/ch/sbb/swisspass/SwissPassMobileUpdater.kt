/*
 * Runs as a WorkManager worker that refreshes the security element in the background. It reads
 * settings JSON and a force flag from its input data. It builds the token provider named in the
 * settings by reflection and initializes the controller once. When an update is forced or due, it
 * requests a token and passes it to the security element update. Both steps answer through
 * callbacks, so the worker thread blocks on a one-count latch until a callback stores the result
 * and releases it.
 */
package ch.sbb.swisspass

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.Instrumented
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.CountDownLatch
import org.slf4j.LoggerFactory

@Instrumented
class SwissPassMobileUpdater(private val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    /**
     * Written by the callbacks before they release the latch and read after the wait; starting as
     * failure means an interrupted wait with no callback yet reports failure.
     */
    private var workerResult = Result.failure()
    private var settings: SwissPassMobileSettings?

    private val forceUpdate: Boolean

    init {
        val json = workerParams.inputData.getString(SETTINGS_JSON)
        // Absent or empty JSON leaves settings null, which doWork turns into an immediate failure.
        settings = if (json != null && !json.isEmpty()) Gson().fromJson(json, SwissPassMobileSettings::class.java) else null
        forceUpdate = workerParams.inputData.getBoolean(FORCE_UPDATE, false)
    }
    
    override fun doWork(): Result {

        LOGGER.info("updater: start")

        if (settings == null) {
            LOGGER.error("updater: Settings null")
            return Result.failure()
        }

        val tokenProvider: AuthClient
        try {
            // The class is loaded without static initialization. It must extend AuthClient
            // and declare a (Context, Environment) constructor; any reflective failure below ends
            // the work with failure.
            val cls = Class.forName(settings!!.tokenProviderClassName!!, false, SwissPassMobileUpdater::class.java.classLoader)
            // The type check runs before any constructor is looked up, so a class of the wrong
            // type is rejected without being instantiated and the cast below cannot fail.
            if (!AuthClient::class.java.isAssignableFrom(cls)) {
                LOGGER.error("updater: not an AuthClient: " + cls.name)
                return Result.failure()
            }
            val tpCtor = cls.getDeclaredConstructor(Context::class.java, Environment::class.java)

            tokenProvider = tpCtor.newInstance(context, settings!!.environment) as AuthClient

        } catch (e: InstantiationException) {
            LOGGER.error("updater: javaClass: message: " + e.message + ", cause: " + e.cause, e)
            return Result.failure()
        } catch (e: IllegalAccessException) {
            LOGGER.error("updater: javaClass: message: " + e.message + ", cause: " + e.cause, e)
            return Result.failure()
        } catch (e: NoSuchMethodException) {
            LOGGER.error("updater: javaClass: message: " + e.message + ", cause: " + e.cause, e)
            return Result.failure()
        } catch (e: InvocationTargetException) {
            LOGGER.error("updater: javaClass: message: " + e.message + ", cause: " + e.cause, e)
            return Result.failure()
        } catch (e: ClassNotFoundException) {
            LOGGER.error("updater: javaClass: message: " + e.message + ", cause: " + e.cause, e)
            return Result.failure()
        }

        // Initialization happens only once; later runs reuse whatever settings and provider the
        // controller got first.
        if (!SwissPassMobileController.isInitialized) {
            SwissPassMobileController.initialize(context, settings!!, tokenProvider)
        }

        // A forced run skips the isUpdateNeeded check, and the same flag is passed on to
        // requestToken.
        if (!forceUpdate && !SecurityElementManager.getInstance().isUpdateNeeded) {
            LOGGER.info("updater: SecurityElement update is not needed")
            return Result.success()
        }

        // Each path counts down exactly once: a failed token response, or the update callback with
        // success or failure.
        val latch = CountDownLatch(1)

        val callback = ResultListener2<SimpleErrorInfo> { simpleErrorInfo ->
            if (simpleErrorInfo.errorCode == 0) {
                workerResult = Result.success()
                latch.countDown()
            } else {
                workerResult = Result.failure()
                latch.countDown()
            }
        }

        val tokenResponseListener = ResultListener2<TokenResponse> { tokenResponse ->
            if (tokenResponse.code == 0) {
                // On a good token the latch is not released here but by callback once the update
                // finishes.
                SecurityElementManager.getInstance().updateSecurityElement(settings!!, tokenResponse.token!!, callback)
            } else {
                workerResult = Result.failure()
                latch.countDown()
            }
        }

        tokenProvider.requestToken(forceUpdate, tokenResponseListener)

        try {
            // Waits with no timeout; if the thread is interrupted the current workerResult is
            // returned as is.
            latch.await()
        } catch (e: InterruptedException) { /* NOP */
        }

        LOGGER.info("updater: done $workerResult")
        return workerResult
    }

    companion object {
        /**
         * Input data keys; the scheduler must use these exact strings or settings stay null and
         * forceUpdate stays false.
         */
        const val FORCE_UPDATE = "force_update"
        const val SETTINGS_JSON = "settings_json"

        private val LOGGER = LoggerFactory.getLogger(SwissPassMobileUpdater::class.java)
    }
}
