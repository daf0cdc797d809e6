package com.obvotec.mileren.mileren.services.PAPIEndpoint;

import androidx.annotation.Keep;

import pb.k_2;

/**
 * Four strings go under "params", and each one is checked against null both here and in Body. The
 * service declares registerDevice as taking d0_2, so callers must turn this object into that type
 * before sending it.
 */
@Keep
public final class RegisterDeviceBody {
    private Body params;

    public RegisterDeviceBody(String platform, String name,
                              String uid, String token) {
        k_2.f(platform, "platform");
        k_2.f(name, "name");
        k_2.f(uid, "uid");
        k_2.f(token, "token");
        this.params = new Body(platform, name, uid, token);
    }

    /**
     * Unlike the sibling bodies, these accessors carry no $app_release suffix. Any code that
     * refers to them by that suffixed name will not match.
     */
    public final Body getParams() {
        return this.params;
    }

    public final void setParams(Body params) {
        k_2.f(params, "<set-?>");
        this.params = params;
    }

    @Keep
    public final class Body {
        private String platform;
        private String name;
        private String uid;
        private String token;

        /**
         * The argument order is platform, name, uid, token. All four have the same type, so
         * swapping two of them compiles without error but sends the wrong fields.
         */
        public Body(String platform, String name, String uid,
                    String token) {
            k_2.f(platform, "platform");
            k_2.f(name, "name");
            k_2.f(uid, "uid");
            k_2.f(token, "token");
            this.platform = platform;
            this.name = name;
            this.uid = uid;
            this.token = token;
        }

        public final String getName() {
            return this.name;
        }

        public final String getPlatform() {
            return this.platform;
        }

        public final String getToken() {
            return this.token;
        }

        public final String getUid() {
            return this.uid;
        }

        public final void setName(String name) {
            k_2.f(name, "<set-?>");
            this.name = name;
        }

        public final void setPlatform(String platform) {
            k_2.f(platform, "<set-?>");
            this.platform = platform;
        }

        public final void setToken(String token) {
            k_2.f(token, "<set-?>");
            this.token = token;
        }

        public final void setUid(String uid) {
            k_2.f(uid, "<set-?>");
            this.uid = uid;
        }
    }
}
