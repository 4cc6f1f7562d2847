/*
 * Contract for exchanging a subject token under a named grant type, with the outcome reported to a
 * validation listener.
 */
package com.zalririx.sdk.auth.oidc;

import com.zalririx.sdk.api.oidc.SubjectToken;
import com.zalririx.sdk.api.oidc.TokenValidationListener;

public interface TokenExchanger {
    void exchange(SubjectToken subjectToken, String grantType, TokenValidationListener listener);
}
