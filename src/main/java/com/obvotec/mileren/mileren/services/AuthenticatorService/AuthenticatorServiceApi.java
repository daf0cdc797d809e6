package com.obvotec.mileren.mileren.services.AuthenticatorService;

import ke.RequestBody;

import lg.Call;

import pg.Body;
import pg.Header;
import pg.POST;

public interface AuthenticatorServiceApi {
    /**
     * Paths begin with "/", so they resolve from the host root, ignoring any path in the base URL.
     */
    @POST("/ValidateCredentials")
    Call<AuthResponse> validateCredentials(@Header("Authorization") String authHeader, @Body RequestBody body);

    @POST("/SignIn")
    Call<SignInResponse> signIn(@Header("Authorization") String authHeader, @Body RequestBody body);
}
