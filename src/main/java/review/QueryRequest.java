package review;

import runtime.Intrinsics;

public final class QueryRequest {
    private QueryParams params;

    public static final class QueryParams {
        private String ref;
        private String scope;

        public QueryParams(String ref, String scope) {
            Intrinsics.f(ref, "ref");
            Intrinsics.f(scope, "scope");
            this.ref = ref;
            this.scope = scope;
        }
    }

    /**
     * ref and scope arrive only wrapped in a caller-built QueryParams.
     */
    public QueryRequest(QueryParams params) {
        Intrinsics.f(params, "params");
        this.params = params;
    }
}
