package requests;

import androidx.annotation.Keep;

/**
 * Body of tasks/SetTask for the learner's text submission:
 * {"params":{"ref":itemId,"uid":userRef,"action":action,"text":text}}, where action is "Save",
 * "Submit" or "CancelSubmission".
 */
@Keep
public final class SubmissionRequest {
    private final Params params;

    public SubmissionRequest(String itemId, String userRef, String text, String action) {
        // Params takes action before text, the reverse of this constructor's order, so the
        // arguments are swapped here.
        this.params = new Params(itemId, userRef, action, text);
    }

    @Keep
    static final class Params {
        private final String ref;
        private final String uid;
        private final String action;
        private final String text;

        Params(String ref, String uid, String action, String text) {
            this.ref = ref;
            this.uid = uid;
            this.action = action;
            this.text = text;
        }
    }
}
