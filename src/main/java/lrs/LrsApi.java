/*
 * Declares the Retrofit calls to the xAPI resources. Each call sends the X-Experience-API-Version
 * 1.0.3 header and takes its Authorization value per call. One state document is addressed by
 * three query parameters: activityId, agent and stateId.
 */
package lrs;

import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * The xAPI resources of the learner's LRS (paths relative to LrsConfig.endpoint).
 */
interface LrsApi {
    @Headers("X-Experience-API-Version: 1.0.3")
    @POST("statements")
    Call<Void> sendStatements(@Header("Authorization") String auth, @Body List<JsonObject> statements);

    /**
     * The body replaces the stored document and the response body is ignored (Void), so callers
     * learn only the HTTP status.
     */
    @Headers("X-Experience-API-Version: 1.0.3")
    @PUT("activities/state")
    Call<Void> putState(@Header("Authorization") String auth, @Query("activityId") String activityId,
                        @Query("agent") String agent, @Query("stateId") String stateId, @Body JsonObject document);

    /**
     * The response body is read into a JsonObject by the Gson converter that LrsClient installs.
     */
    @Headers("X-Experience-API-Version: 1.0.3")
    @GET("activities/state")
    Call<JsonObject> getState(@Header("Authorization") String auth, @Query("activityId") String activityId,
                              @Query("agent") String agent, @Query("stateId") String stateId);
}
