package app.postcode;

import com.obvotec.mileren.mileren.services.PostcodeService.PostcodeData;

import java.util.ArrayList;

public final class PostcodeListResponse {
    /**
     * This field is never assigned here, so getPostcodes returns null until something populates
     * it.
     */
    private ArrayList<PostcodeData> postcodes;

    private String query = "";

    public final ArrayList<PostcodeData> getPostcodes() {
        return this.postcodes;
    }
}
