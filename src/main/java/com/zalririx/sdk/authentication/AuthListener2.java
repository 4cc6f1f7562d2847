/*
 * Marker subtype of AuthListener that declares no members of its own.
 */
package com.zalririx.sdk.authentication;

import com.zalririx.sdk.api.AuthListener;

public interface AuthListener2 extends AuthListener {
}
