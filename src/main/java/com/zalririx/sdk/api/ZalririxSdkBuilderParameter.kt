package com.zalririx.sdk.api

/**
 * Common base of the optional values handed to the SDK builder, such as [ApiBaseUrl].
 */
abstract class ZalririxSdkBuilderParameter
