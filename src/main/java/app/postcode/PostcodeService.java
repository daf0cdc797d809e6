/*
 * Retrofit interface for postcodes.io that asks for JSON both when finding nearby postcodes by
 * longitude and latitude query parameters and when looking up one postcode by path segment.
 */
package app.postcode;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PostcodeService {
    @Headers({"Accept: application/json"})
    @GET("/postcodes/")
    Call<PostcodeListResponse> lookupNearby(@Query("lon") String longitude, @Query("lat") String latitude);

    @Headers({"Accept: application/json"})
    @GET("postcodes/{postcode}")
    Call<PostcodeResult> lookupPostcode(@Path("postcode") String postcode);
}
