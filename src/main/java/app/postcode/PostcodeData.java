package app.postcode;

/**
 * One postcode record from postcodes.io (a "result" entry). Coordinates are kept as strings; Gson
 * reads the JSON numbers into them.
 */
public final class PostcodeData {
    private String postcode;
    private String latitude;
    private String longitude;
    /**
     * No SerializedName is used, so each field name must match its JSON key exactly. Renaming a
     * field breaks the mapping.
     */
    private String admin_district;
    private String ccg;

    public final String getPostcode() {
        return postcode;
    }

    public final String getLatitude() {
        return latitude;
    }

    public final String getLongitude() {
        return longitude;
    }

    public final String getAdmin_district() {
        return admin_district;
    }

    public final String getCcg() {
        return ccg;
    }
}
