package com.zalririx.sdk.api

import java.net.URL

/**
 * An API base URL parameter (use default if missing).
 */
class ApiBaseUrl(val url: URL) : ZalririxSdkBuilderParameter()
