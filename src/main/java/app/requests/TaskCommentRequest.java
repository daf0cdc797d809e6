/*
 * Gson turns the nested Params into the params object, in the same shape as the other SetTask
 * bodies, with action fixed to AddComment.
 */
package app.requests;

import androidx.annotation.Keep;

/**
 * Body of tasks/SetTask adding a comment to a task:
 * {"params":{"ref":taskId,"uid":userRef,"action":"AddComment","text":text}}.
 */
@Keep
public final class TaskCommentRequest {
    private final Params params;

    public TaskCommentRequest(String taskId, String userRef, String text) {
        this.params = new Params(taskId, userRef, text);
    }

    @Keep
    static final class Params {
        private final String ref;
        private final String uid;
        private final String action = "AddComment";
        /**
         * Field names serve as the JSON keys as they stand, so renaming one changes the body the
         * server reads.
         */
        private final String text;

        Params(String ref, String uid, String text) {
            this.ref = ref;
            this.uid = uid;
            this.text = text;
        }
    }
}
