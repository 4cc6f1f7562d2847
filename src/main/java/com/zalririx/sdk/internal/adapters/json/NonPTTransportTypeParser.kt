/*
 * Maps a transport type string to NonPTTransportType: only the exact strings "pedestrian" and
 * "car" match, and null or anything else becomes UNKNOWN.
 */
package com.zalririx.sdk.internal.adapters.json

import com.zalririx.sdk.api.domains.journey.v3.NonPTTransportType

internal object NonPTTransportTypeParser : (String?) -> NonPTTransportType {
    override fun invoke(input: String?): NonPTTransportType = when (input) {
        "pedestrian" -> NonPTTransportType.PEDESTRIAN
        "car" -> NonPTTransportType.CAR
        else -> NonPTTransportType.UNKNOWN
    }
}
