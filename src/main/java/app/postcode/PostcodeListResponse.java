package app.postcode;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class PostcodeListResponse {
    /**
     * Filled by Gson from the postcodes.io "result" array; null when the reply has no matches.
     */
    @SerializedName("result")
    private ArrayList<PostcodeData> postcodes;

    private String query = "";

    public final ArrayList<PostcodeData> getPostcodes() {
        return this.postcodes;
    }
}
