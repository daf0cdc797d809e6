package com.obvotec.mileren.mileren.Data.Application;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One service instance from the service registry's catalog (an entry of
 * /v1/catalog/service/<name>), stored in Realm under its service name.
 */
public class ApplicationService extends RealmObject {
    /**
     * As the primary key, this holds at most one Realm row per service name.
     */
    @PrimaryKey
    @SerializedName("ServiceName")
    private String serviceName;
    @SerializedName("ServiceAddress")
    private String serviceAddress;
    /**
     * Kept as text: Gson accepts a JSON number here and stores its digits, so callers convert it
     * before using it as a port number.
     */
    @SerializedName("ServicePort")
    private String servicePort;

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceAddress() {
        return serviceAddress;
    }

    public String getServicePort() {
        return servicePort;
    }
}
