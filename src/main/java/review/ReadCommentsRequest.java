/*
 * Builds the request for reading comments, wrapping a ref and scope pair in a single QueryParams
 * object.
 */
package review;

import kotlin.jvm.internal.Intrinsics;

public final class ReadCommentsRequest {
    private QueryParams params;

    public static final class QueryParams {
        private String ref;
        private String scope;

        public QueryParams(String ref, String scope) {
            Intrinsics.checkNotNullParameter(ref, "ref");
            Intrinsics.checkNotNullParameter(scope, "scope");
            this.ref = ref;
            this.scope = scope;
        }
    }

    public ReadCommentsRequest(QueryParams params) {
        Intrinsics.checkNotNullParameter(params, "params");
        this.params = params;
    }
}
