/*
 * Holds a username and password under a nested params object, so Gson serializes it as
 * {"params":{"username":...,"password":...}}, the body of the credential validation request. The
 * constructors and every setter reject null through Intrinsics checks, which throw on a null
 * argument.
 */
package com.obvotec.mileren.mileren.services.AuthenticatorService;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class AuthCallBody {

    private AuthCallBody.Body params;

    public AuthCallBody(String userName, String password) {
        Intrinsics.checkNotNullParameter(userName, "userName");
        Intrinsics.checkNotNullParameter(password, "password");

        this.params = (new AuthCallBody.Body(userName, password));
    }

    public final AuthCallBody.Body getParams() {
        return this.params;
    }

    public final void setParams(AuthCallBody.Body params) {
        Intrinsics.checkNotNullParameter(params, "<set-?>");
        this.params = params;
    }

    /**
     * Body is created by the outer constructor or supplied through setParams, and its two field
     * names become the inner JSON keys.
     */
    @Keep
    public final class Body {
        private String username;
        private String password;

        public Body(String username, String password) {
            Intrinsics.checkNotNullParameter(username, "username");
            Intrinsics.checkNotNullParameter(password, "password");
            this.username = username;
            this.password = password;
        }

        public final String getPassword() {
            return this.password;
        }

        public final String getUsername() {
            return this.username;
        }

        public final void setPassword(String password) {
            Intrinsics.checkNotNullParameter(password, "<set-?>");
            this.password = password;
        }

        public final void setUsername(String username) {
            Intrinsics.checkNotNullParameter(username, "<set-?>");
            this.username = username;
        }
    }
}
