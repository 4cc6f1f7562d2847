package com.zalririx.sdk.api.domains

/**
 * Addresses the server publishes: the app download page and the meta data of the GTC and the
 * privacy policy.
 */
data class Info internal constructor(
    val downloadPageUrl: String?,
    val gtcMetaUrl: String?,
    val ppMetaUrl: String?
) {
    companion object {
        fun ofInternal(downloadPageUrl: String?, gtcMetaUrl: String?, ppMetaUrl: String?) =
            Info(downloadPageUrl, gtcMetaUrl, ppMetaUrl)
    }
}
