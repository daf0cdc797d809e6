/*
 * Builds the request for adding a comment to an item. It is made of three parts, each checked
 * against null: the ref and scope pair, the comment text with its commenter, and the item being
 * commented on. Each nested class only stores its constructor arguments, and no getters or setters
 * are shown.
 */
package review;

import kotlin.jvm.internal.Intrinsics;

public final class AddCommentRequest {
    private ItemInfo approval;
    private CommentDetails comment;
    private RefScope params;

    public static final class CommentDetails {
        private String commenter_name;
        private String commenter_ref;
        private String value;

        /**
         * The arguments come in the reverse of the field order, and all three are Strings, so
         * swapping two arguments still compiles and silently fills the wrong field.
         */
        public CommentDetails(String value, String commenter_ref, String commenter_name) {
            Intrinsics.checkNotNullParameter(value, "value");
            Intrinsics.checkNotNullParameter(commenter_ref, "commenter_ref");
            Intrinsics.checkNotNullParameter(commenter_name, "commenter_name");
            this.value = value;
            this.commenter_ref = commenter_ref;
            this.commenter_name = commenter_name;
        }
    }

    public static final class ItemInfo {
        private String content_type;
        private String key;
        private String title;
        private String type;

        /**
         * The argument order differs from the field order: content_type comes last here. As with
         * the other Strings, a mix-up is not caught by the compiler.
         */
        public ItemInfo(String key, String title, String type, String content_type) {
            Intrinsics.checkNotNullParameter(key, "key");
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(type, "type");
            Intrinsics.checkNotNullParameter(content_type, "content_type");
            this.key = key;
            this.title = title;
            this.type = type;
            this.content_type = content_type;
        }
    }

    public static final class RefScope {
        private String ref;
        private String scope;

        /**
         * Ref comes before scope, the same order the sibling request classes use.
         */
        public RefScope(String ref, String scope) {
            Intrinsics.checkNotNullParameter(ref, "ref");
            Intrinsics.checkNotNullParameter(scope, "scope");
            this.ref = ref;
            this.scope = scope;
        }
    }

    /**
     * params comes first here, unlike the field order. Each part goes through
     * Intrinsics.checkNotNullParameter under its own name before assignment.
     */
    public AddCommentRequest(RefScope params, CommentDetails comment, ItemInfo approval) {
        Intrinsics.checkNotNullParameter(params, "params");
        Intrinsics.checkNotNullParameter(comment, "comment");
        Intrinsics.checkNotNullParameter(approval, "approval");
        this.params = params;
        this.comment = comment;
        this.approval = approval;
    }
}
