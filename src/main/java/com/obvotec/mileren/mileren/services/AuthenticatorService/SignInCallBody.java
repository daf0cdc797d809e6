/*
 * Wraps a username and platform string under a params object, so Gson serializes it as
 * {"params":{"username":...,"platform":...}}, the body the sign-in request sends. The outer
 * constructor and the setters reject null. The Body constructor stores its arguments unchecked and
 * relies on the outer constructor's checks when it is reached that way.
 */
package com.obvotec.mileren.mileren.services.AuthenticatorService;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class SignInCallBody {

    private SignInCallBody.Body params;

    public SignInCallBody(String username, String platform) {
        Intrinsics.checkNotNullParameter(username, "username");
        Intrinsics.checkNotNullParameter(platform, "platform");

        this.params = (new SignInCallBody.Body(username, platform));
    }

    public final SignInCallBody.Body getParams$app_release() {
        return this.params;
    }

    public final void setParams$app_release(SignInCallBody.Body params) {
        Intrinsics.checkNotNullParameter(params, "<set-?>");
        this.params = params;
    }

    @Keep
    public final class Body {
        private String username;
        private String platform;

        public Body(String username, String platform) {
            this.username = username;
            this.platform = platform;
        }

        public final String getPlatform() {
            return this.platform;
        }

        public final String getUsername() {
            return this.username;
        }

        public final void setPlatform(String platform) {
            Intrinsics.checkNotNullParameter(platform, "<set-?>");
            this.platform = platform;
        }

        public final void setUsername(String username) {
            Intrinsics.checkNotNullParameter(username, "<set-?>");
            this.username = username;
        }
    }
}
