/*
 * Builds a request for the approvals of a ref and scope pair.
 */
package review;

import kotlin.jvm.internal.Intrinsics;

public final class ApprovalsRequest {
    private ScopedKey key;
    private String ref;
    private String scope;

    public static final class ScopedKey {
        private String ref;
        private String scope;

        public ScopedKey(String ref, String scope) {
            Intrinsics.checkNotNullParameter(ref, "ref");
            Intrinsics.checkNotNullParameter(scope, "scope");
            this.ref = ref;
            this.scope = scope;
        }
    }

    public ApprovalsRequest(String ref, String scope) {
        Intrinsics.checkNotNullParameter(ref, "ref");
        Intrinsics.checkNotNullParameter(scope, "scope");
        // The same pair is stored twice, at the top level and again inside ScopedKey, and both
        // copies must hold the same values.
        this.ref = ref;
        this.scope = scope;
        this.key = new ScopedKey(ref, scope);
    }
}
