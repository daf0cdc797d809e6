/*
 * Groups the details of one device registration into a params object: platform, name, user id and
 * token. The outer object owns exactly one Body, replaceable through setParams, and every path
 * into either class refuses null strings.
 */
package com.obvotec.mileren.mileren.services.PAPIEndpoint;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

/**
 * Four strings go under "params", and each one is checked against null both here and in Body. The
 * service declares registerDevice as taking a RequestBody, so callers must turn this object into one
 * before sending it.
 */
@Keep
public final class RegisterDeviceBody {
    /**
     * Never null after construction, because the constructor always assigns it and setParams
     * rejects null.
     */
    private Body params;

    /**
     * The argument order is platform, name, uid, token. All four are Strings, so swapping two
     * compiles and only shows up in the values sent.
     */
    public RegisterDeviceBody(String platform, String name,
                              String uid, String token) {
        Intrinsics.checkNotNullParameter(platform, "platform");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(uid, "uid");
        Intrinsics.checkNotNullParameter(token, "token");
        // The checks above fail on the first null argument in the order listed, before any Body
        // exists, so a failed call builds nothing.
        this.params = new Body(platform, name, uid, token);
    }

    public final Body getParams() {
        return this.params;
    }

    public final void setParams(Body params) {
        Intrinsics.checkNotNullParameter(params, "<set-?>");
        this.params = params;
    }

    @Keep
    public final class Body {
        private String platform;
        private String name;
        private String uid;
        private String token;

        /**
         * Empty strings are accepted for all four values; only null is rejected, and no default is
         * substituted.
         */
        public Body(String platform, String name, String uid,
                    String token) {
            Intrinsics.checkNotNullParameter(platform, "platform");
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(uid, "uid");
            Intrinsics.checkNotNullParameter(token, "token");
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
            Intrinsics.checkNotNullParameter(name, "<set-?>");
            this.name = name;
        }

        public final void setPlatform(String platform) {
            Intrinsics.checkNotNullParameter(platform, "<set-?>");
            this.platform = platform;
        }

        /**
         * Each setter rejects null the same way, so all four fields stay non-null for the life of
         * the object.
         */
        public final void setToken(String token) {
            Intrinsics.checkNotNullParameter(token, "<set-?>");
            this.token = token;
        }

        public final void setUid(String uid) {
            Intrinsics.checkNotNullParameter(uid, "<set-?>");
            this.uid = uid;
        }
    }
}
