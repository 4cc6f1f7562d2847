/*
 * Callback that receives a list of community ids in one call.
 */
package com.zalririx.sdk.passes;

import com.zalririx.sdk.api.services.tracking.domain.CommunityId;

import java.util.List;

public interface CommunityIdsCallback {

  void onCommunityIds(List<? extends CommunityId> communityIds);
}
