package ch.sbb.swisspass

import android.content.res.Resources
import android.os.Build
import android.os.LocaleList

/**
 * Picks the first supported device language, and falls back to "de" when none matches.
 */
internal object DeviceLanguage {

    private val supportedLanguages = arrayOf("de", "fr", "it", "en")

    @JvmStatic
    fun getDeviceLanguage(): String = (if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        // Before API 24, only the single configured locale is compared.
        Resources.getSystem().configuration.locale.language.let { preferredLanguage -> supportedLanguages.firstOrNull { it == preferredLanguage } }
    } else {
        LocaleList.getDefault().getFirstMatch(supportedLanguages)?.language
    }) ?: "de"

}
