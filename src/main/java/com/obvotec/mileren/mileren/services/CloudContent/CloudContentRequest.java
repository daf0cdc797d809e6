/*
 * Carries the four values a download request is built from. Only launch and ref have getters, and
 * requestDownloadUrl copies just those two into the body sent to the server.
 */
package com.obvotec.mileren.mileren.services.CloudContent;

import com.google.gson.annotations.SerializedName;

public final class CloudContentRequest {

    @SerializedName("ip-address")
    private String ipAddress = "";
    @SerializedName("launch")
    private String launch = "";
    @SerializedName("scope")
    private String scope = "";
    @SerializedName("ref")
    private String ref = "";

    public CloudContentRequest(String ipAddress, String launch, String scope, String ref){
        this.ipAddress = ipAddress;
        this.launch = launch;
        this.scope = scope;
        this.ref = ref;
    }

    /**
     * Leaves ipAddress and scope at their empty-string defaults.
     */
    public CloudContentRequest(String launch, String ref){
        this.launch = launch;
        this.ref = ref;
    }

    public final String getLaunch() {
        return launch;
    }

    public final String getRef() {
        return ref;
    }

}
