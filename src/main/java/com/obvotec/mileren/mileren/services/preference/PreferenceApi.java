package com.obvotec.mileren.mileren.services.preference;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The learner's preference lists (likes, bookmarks ...) on PAPI, one list per type.
 */
public interface PreferenceApi {
    /**
     * Body {"params":{"uid"}}: the types the user has a list for, with the time each was set.
     */
    @POST("preferences/ListPreferences")
    Call<ArrayList<ListPreferenceResponse>> listPreferences(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * Body {"params":{"uid","type"}}: one list.
     */
    @POST("preferences/GetPreference")
    Call<PreferenceResponse> getPreference(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * Body {"params":{"uid","type","content"}}: replaces one list.
     */
    @POST("preferences/SetPreference")
    Call<Void> setPreference(@Header("Authorization") String token, @Body JsonObject body);
}
