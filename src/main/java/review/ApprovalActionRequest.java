/*
 * Builds a request that applies an Approval to a target named by ref and scope. The constructor
 * wraps the ref and scope in a TargetRef. The comment is optional: it stays null until setComment
 * is called.
 */
package review;

import app.approval.Approval;
import kotlin.jvm.internal.Intrinsics;

public final class ApprovalActionRequest {
    private CommentBody comment;
    private Approval approval;
    private TargetRef target;

    public static final class CommentBody {
        private String commenter_name;
        private String commenter_ref;
        private String value;

        public CommentBody(String value, String commenter_ref, String commenter_name) {
            Intrinsics.checkNotNullParameter(value, "value");
            Intrinsics.checkNotNullParameter(commenter_ref, "commenter_ref");
            Intrinsics.checkNotNullParameter(commenter_name, "commenter_name");
            this.value = value;
            this.commenter_ref = commenter_ref;
            this.commenter_name = commenter_name;
        }
    }

    public static final class TargetRef {
        private String ref;
        private String scope;

        public TargetRef(String ref, String scope) {
            Intrinsics.checkNotNullParameter(ref, "ref");
            Intrinsics.checkNotNullParameter(scope, "scope");
            this.ref = ref;
            this.scope = scope;
        }
    }

    public ApprovalActionRequest(String ref, String scope, Approval approval) {
        // The ref and scope are checked here and then checked again by the TargetRef constructor,
        // so a null one fails before anything is assigned.
        Intrinsics.checkNotNullParameter(ref, "ref");
        Intrinsics.checkNotNullParameter(scope, "scope");
        Intrinsics.checkNotNullParameter(approval, "approval");
        this.approval = approval;
        this.target = new TargetRef(ref, scope);
    }

    /**
     * Unlike the constructor arguments, this value is not null-checked, so passing null clears an
     * earlier comment.
     */
    public final void setComment(CommentBody comment) {
        this.comment = comment;
    }
}
