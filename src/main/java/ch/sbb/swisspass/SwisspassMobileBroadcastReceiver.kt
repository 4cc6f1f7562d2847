/*
 * Handles one broadcast action that deactivates the security element. If the manager is not
 * enabled and the intent carries settings JSON, it builds the token provider named there by
 * reflection and initializes the manager with it. Then, if the manager is enabled, it deactivates
 * it. createIntent builds the matching intent, storing the provider's environment and class name
 * so the receiver can recreate the same provider class.
 */
package ch.sbb.swisspass

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.Instrumented
import java.lang.reflect.InvocationTargetException
import org.slf4j.LoggerFactory

@Instrumented
class SwisspassMobileBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Intents with any other action are ignored.
        if (intent.action == DEACTIVATE_ACTION) {
            logger.info("got deactivate intent")
            val json = intent.getStringExtra(SETTINGS_JSON)
            // The manager is only initialized when it is disabled and the JSON is present and
            // non-empty; otherwise control goes straight to the enabled check below.
            if (!SecurityElementManager.getInstance().isEnabled && json != null && !json.isEmpty()) {
                val settings = Gson().fromJson(json, SwissPassMobileSettings::class.java)
                val tokenProvider: AuthClient
                try {
                    // Loaded without running static initializers; the class must extend AuthClient
                    // and declare a (Context, Environment) constructor.
                    val cls = Class.forName(settings.tokenProviderClassName, false, SwisspassMobileBroadcastReceiver::class.java.classLoader)
                    if (!AuthClient::class.java.isAssignableFrom(cls)) {
                        logger.error("not an AuthClient: " + cls.name)
                        return
                    }
                    val tpCtor = cls.getDeclaredConstructor(Context::class.java, Environment::class.java)
                    tokenProvider = tpCtor.newInstance(context, settings.environment) as AuthClient
                } catch (e: InstantiationException) {
                    // Every reflective failure logs and returns, so no deactivation happens.
                    logger.error(e.javaClass.name + ": ", e)
                    return
                } catch (e: IllegalAccessException) {
                    logger.error(e.javaClass.name + ": ", e)
                    return
                } catch (e: NoSuchMethodException) {
                    logger.error(e.javaClass.name + ": ", e)
                    return
                } catch (e: InvocationTargetException) {
                    logger.error(e.javaClass.name + ": ", e)
                    return
                } catch (e: ClassNotFoundException) {
                    logger.error(e.javaClass.name + ": ", e)
                    return
                }

                SecurityElementManager.getInstance().initialize(context, tokenProvider)
            }
            // Checked again because the initialization above may have enabled the manager; if it
            // is still disabled the broadcast has no effect.
            if (SecurityElementManager.getInstance().isEnabled) {
                SecurityElementManager.getInstance().deactivate(null, "", true, null)
            }

        }
    }

    companion object {

        private val logger = LoggerFactory.getLogger(SwisspassMobileBroadcastReceiver::class.java)
        /**
         * createIntent sets this action and onReceive compares against it.
         */
        private val DEACTIVATE_ACTION = "ch.sbb.spc.action.DEACTIVATE_SWISSPASSMOBILE"
        private val SETTINGS_JSON = "settings_json"

        fun createIntent(context: Context, tokenProvider: AuthClient): Intent {

            val intent = Intent(context, SwisspassMobileBroadcastReceiver::class.java)
            intent.action = DEACTIVATE_ACTION
            // Only the environment and concrete class name are stored; onReceive looks up a
            // (Context, Environment) constructor on that class.
            val settings = SwissPassMobileSettings(tokenProvider.environment, tokenProvider.javaClass.name)
            intent.putExtra(getExtraKey(), Gson().toJson(settings))
            return intent
        }

        /**
         * Returns the same key onReceive reads the settings JSON from.
         */
        fun getExtraKey(): String {
            return SETTINGS_JSON
        }
    }
}
