/*
 * Declares the single POST to DownloadRequest, relative to the base URL, sending the given body
 * unchanged.
 */
package com.obvotec.mileren.mileren.services.CloudContent;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ContentDownloadApi {

    @POST("DownloadRequest")
    Call<ContentRequestResponse> requestDownload(@Body RequestBody params);

}
