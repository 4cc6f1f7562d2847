/*
 * Base for stores that gives subclasses the private "sid_prefs" SharedPreferences, a shared Gson
 * and a KeyStoreEncryption bound to the given alias. Construction rejects a null context or an
 * empty alias and then tries to set up encryption at once; isInitialized reports whether the last
 * attempt succeeded.
 */
package ch.sbb.swisspass

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import org.slf4j.LoggerFactory

internal abstract class SecureStore @Throws(IllegalArgumentException::class) constructor(
    context: Context?,
    keyStoreAlias: String
) {

    protected val userName = "default_user"
    protected val preferences: SharedPreferences
    private var initialized = false

    protected var keyStoreAlias: String
        private set

    /**
     * Stays unset if setup fails, and reading it before a successful setup throws
     * UninitializedPropertyAccessException, so check isInitialized first.
     */
    protected lateinit var encryption: KeyStoreEncryption
    protected val context: Context

    init {
        if (context == null || keyStoreAlias.isEmpty()) {
            logger.error("Store IllegalArgumentException")
            throw IllegalArgumentException("Parameters invalid for initializing Store")
        }

        this.context = context
        this.keyStoreAlias = keyStoreAlias
        this.preferences = context.getSharedPreferences("sid_prefs", Context.MODE_PRIVATE)

        this.setUpEncryption()
    }

    /**
     * Can be called again to retry. A SecurityException is logged rather than propagated and
     * leaves initialized false and encryption unchanged.
     */
    fun setUpEncryption() {
        try {
            this.encryption = KeyStoreEncryption(keyStoreAlias, context)
            initialized = true
        } catch (exception: SecurityException) {
            initialized = false
            logger.error("Set Keystore unavailablemessage: " + exception.message + ", cause: " + exception.cause)
        }
    }

    @Synchronized
    fun isInitialized(): Boolean {
        return initialized
    }


    companion object {
        private val logger = LoggerFactory.getLogger(SecureStore::class.java)

        private val gson: Gson = Gson()

        @JvmStatic
        protected val sharedGson: Gson
            get() = SecureStore.gson
    }
}
