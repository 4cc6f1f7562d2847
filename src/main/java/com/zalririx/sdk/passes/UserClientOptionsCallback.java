/*
 * Callback that receives a set of user client options.
 */
package com.zalririx.sdk.passes;

import com.zalririx.sdk.api.domains.UserClientOption;

import java.util.Set;

public interface UserClientOptionsCallback {
  void onClientOptions(Set<UserClientOption> options);
}
