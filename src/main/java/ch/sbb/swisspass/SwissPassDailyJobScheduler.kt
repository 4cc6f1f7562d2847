/*
 * Schedules SwissPassMobileUpdater to run every 24 hours while a network connection exists,
 * passing the force flag and the settings as JSON, and cancels that schedule by its unique name.
 */
package ch.sbb.swisspass

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.Instrumented
import java.util.concurrent.TimeUnit
import org.slf4j.LoggerFactory

@Instrumented
internal object SwissPassDailyJobScheduler {
    private val JOB_NAME = "swisspass_daily_job"
    private val logger = LoggerFactory.getLogger(SwissPassDailyJobScheduler::class.java)

    @JvmStatic
    fun schedule(settings: SwissPassMobileSettings, force: Boolean) {
        logger.info("start daily update")
        val data = Data.Builder().putBoolean("force_update", force).putString("settings_json",
                Gson().toJson(settings)).build()

        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

        val job = PeriodicWorkRequest.Builder(SwissPassMobileUpdater::class.java, 24, TimeUnit.HOURS)
                .setInputData(data).setConstraints(constraints).addTag(JOB_NAME).build()

        // With KEEP, an existing periodic job of this name is left unchanged, so new settings or a
        // new force value take effect only after cancel() is called first.
        WorkManager.getInstance().enqueueUniquePeriodicWork(JOB_NAME, ExistingPeriodicWorkPolicy.KEEP, job)
    }

    @JvmStatic
    fun cancel() {
        logger.info("stop daily update")
        WorkManager.getInstance().cancelUniqueWork(JOB_NAME)
    }
}
