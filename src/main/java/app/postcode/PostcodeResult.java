package app.postcode;

import com.google.gson.annotations.SerializedName;

/** The postcodes.io reply to a single postcode lookup: {"status", "result": {...}}. */
public final class PostcodeResult {
    @SerializedName("result")
    private PostcodeData results;

    public final PostcodeData getResults() {
        return results;
    }
}
