package com.obvotec.mileren.mileren.services.ecomsService;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The e-commerce service, found in the service registry under "e-commerce".
 */
public interface LicenceApi {
    /**
     * Body {"params":{"uid":userRef,"ref":itemId}}.
     */
    @POST("HasLicence")
    Call<HasLicence> hasLicence(@Header("Authorization") String token, @Body JsonObject body);
}
