/*
 * Describes the registry catalog lookup that returns every registered instance of a named service,
 * with each instance parsed into a ServiceResponse.
 */
package com.obvotec.mileren.mileren.services;

import java.util.ArrayList;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Path;

import com.google.gson.annotations.SerializedName;

public interface DiscoverableServiceApi {
    @GET("/v1/catalog/service/{name}")
    Call<ArrayList<ServiceResponse>> getServicesByName(@Path("name") String name);

    /**
     * Each field maps a capitalised JSON key, and the initial empty string or empty list stays
     * when that key is absent from the response. Only the address and tags have getters.
     */
    final class ServiceResponse {
        @SerializedName("ServiceID")
        private String serviceID = "";

        @SerializedName("ServiceName")
        private String serviceName = "";

        @SerializedName("ServicePort")
        private String servicePort = "";

        @SerializedName("ServiceAddress")
        private String serviceAddress = "";

        @SerializedName("ServiceTags")
        private ArrayList<String> tags = new ArrayList<>();

        public final String getServiceAddress() {
            return this.serviceAddress;
        }

        public final ArrayList<String> getTags() {
            return this.tags;
        }
    }
}
