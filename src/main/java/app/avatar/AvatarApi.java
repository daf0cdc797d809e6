/*
 * Declares the Retrofit GET endpoint for avatar images: the id fills the path, and style, default
 * image and size become query parameters.
 */
package app.avatar;

import okhttp3.ResponseBody;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AvatarApi {

    @GET("/avatar/{uid}")
    Call<ResponseBody> fetchAvatar(
        @Path("uid") String id,
        @Query("d") String style,
        @Query("default") String defaultImage,
        @Query("size") Number size
    );
}
