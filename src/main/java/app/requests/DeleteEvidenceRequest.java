/*
 * Handed to Gson, which writes the single params field as the nested object. Each instance carries
 * a fixed action, so the body only varies by ref, uid and launch path.
 */
package app.requests;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Body of tasks/SetTask removing one evidence attachment from a task:
 * {"params":{"ref":itemId,"uid":userRef,"action":"DeleteEvidence","launch_path":launchPath}}.
 */
@Keep
public final class DeleteEvidenceRequest {
    private final Params params;

    public DeleteEvidenceRequest(String itemId, String userRef, String launchPath) {
        this.params = new Params(itemId, userRef, launchPath);
    }

    @Keep
    static final class Params {
        private final String ref;
        private final String uid;
        /**
         * This is an initialised final field, so Gson writes it into every body.
         */
        private final String action = "DeleteEvidence";
        /**
         * This is the only key that differs from its field name.
         */
        @SerializedName("launch_path")
        private final String launchPath;

        Params(String ref, String uid, String launchPath) {
            this.ref = ref;
            this.uid = uid;
            this.launchPath = launchPath;
        }
    }
}
