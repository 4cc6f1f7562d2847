/*
 * Enqueues a single run of SwissPassMobileUpdater that needs a network connection, with the same
 * input keys as the daily job.
 */
package ch.sbb.swisspass

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.Instrumented
import org.slf4j.LoggerFactory

@Instrumented
object UpdateNowJobScheduler {
    private val JOB_NAME = "swisspass_update_now_job"
    private val logger = LoggerFactory.getLogger(UpdateNowJobScheduler::class.java)

    fun enqueueNow(settings: SwissPassMobileSettings, force: Boolean) {
        logger.info("start update now")
        val data = Data.Builder().putBoolean("force_update", force).putString("settings_json",
                Gson().toJson(settings)).build()

        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

        val job = OneTimeWorkRequest.Builder(SwissPassMobileUpdater::class.java)
                .setInputData(data).setConstraints(constraints).addTag(JOB_NAME).build()

        // A plain enqueue, not unique work: each call adds another request, so two calls run the
        // updater twice.
        WorkManager.getInstance().enqueue(job)
    }
}
