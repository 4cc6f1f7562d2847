/*
 * Creates a ZalririxSdkBuilder, applies the caller's configuration block to it, and returns the
 * builder without building it.
 */
@file:JvmName("ZalririxSdkBuilderKt")

package com.zalririx.sdk.api

import android.content.Context
import com.zalririx.sdk.internal.services.tracking.SharedPreferencesProvider

fun zalririxSdkBuilder(context: Context, init: ZalririxSdkBuilder.() -> Unit): ZalririxSdkBuilder{
    return ZalririxSdkBuilder(
       context = context,
        sharedPreferencesProvider = PreferenceManagerSharedPreferencesProvider(context)
    ).apply(init)
}

/**
 * Leaves context unset, so build() errors unless init calls context() or an SDK instance already
 * exists.
 */
fun zalririxSdkBuilder(sharedPreferencesProvider: SharedPreferencesProvider, init: ZalririxSdkBuilder.() -> Unit): ZalririxSdkBuilder{
    return ZalririxSdkBuilder(sharedPreferencesProvider = sharedPreferencesProvider).apply(init)
}
