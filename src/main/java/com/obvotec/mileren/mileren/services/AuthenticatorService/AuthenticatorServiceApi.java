/*
 * Declares two POST endpoints that each take an Authorization header and a raw request body, and
 * return the parsed response through a Retrofit call.
 */
package com.obvotec.mileren.mileren.services.AuthenticatorService;

import okhttp3.RequestBody;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface AuthenticatorServiceApi {
    @POST("/ValidateCredentials")
    Call<AuthResponse> validateCredentials(@Header("Authorization") String authHeader, @Body RequestBody body);

    @POST("/SignIn")
    Call<SignInResponse> signIn(@Header("Authorization") String authHeader, @Body RequestBody body);
}
