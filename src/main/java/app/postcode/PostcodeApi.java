package app.postcode;

import android.util.Log;

import okhttp3.OkHttpClient;

import retrofit2.Callback;
import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class PostcodeApi {
    private OkHttpClient httpClient;
    private Retrofit retrofit;

    public PostcodeApi() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.build();
        this.httpClient = builder.build();
        // Retrofit tries converters in the order they were added, so the scalars converter handles
        // any type it accepts before the Gson converter is consulted.
        this.retrofit = new Retrofit.Builder().baseUrl("https://api.postcodes.io").addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).client(this.httpClient).build();
    }

    /**
     * Longitude comes before latitude. The call is asynchronous, and its result or
     * failure reaches the callback.
     */
    public final void fetchNearby(String longitude, String latitude, Callback<PostcodeListResponse> callback) {
        this.retrofit.create(PostcodeService.class).lookupNearby(longitude, latitude).enqueue(callback);
    }

    public final void fetchPostcodeInfo(String postcode, Callback<PostcodeResult> callback) {
        Log.v("POOSTCODE", "getPostcodeInfo");
        this.retrofit.create(PostcodeService.class).lookupPostcode(postcode).enqueue(callback);
    }
}
