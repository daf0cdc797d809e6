/*
 * Holds a learning-record endpoint, an auth token and an agent JSON string, mapped from JSON by
 * Gson and stored in Realm. Every public accessor goes through a realmGet$ or realmSet$ method, so
 * a Realm proxy subclass can override those methods to read and write the database. Unmanaged
 * instances fall back to the plain fields. The constructor sets all three values to empty strings,
 * and Companion.createDefault also fills in a fixed sample agent.
 */
package com.obvotec.mileren.mileren.Data;

import io.realm.RealmObject;
import io.realm.com_obvotec_mileren_mileren_Data_LrsConfigRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public class LrsConfig extends RealmObject implements Serializable, com_obvotec_mileren_mileren_Data_LrsConfigRealmProxyInterface {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    /**
     * The JSON key "endpoint" is all lowercase, while the Java field is endPoint.
     */
    @SerializedName("endpoint")
    private String endPoint;

    @SerializedName("authToken")
    private String authToken;

    @SerializedName("agent")
    private String agent;

    public final String getEndPoint() {
        return realmGet$endPoint();
    }

    public final String getAuthToken() {
        return realmGet$authToken();
    }

    public final String getAgent() {
        return realmGet$agent();
    }

    /**
     * The only public setter here. Endpoint and token change only through realmSet$ calls or Gson.
     */
    public final void setAgentJson(String agent) {
        Intrinsics.checkNotNullParameter(agent, "<set-?>");
        this.realmSet$agent(agent);
    }

    public LrsConfig() {
        // A Realm proxy needs its object context before the setters below run, so the empty
        // defaults go through the proxy.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }

        this.realmSet$endPoint("");
        this.realmSet$authToken("");
        this.realmSet$agent("");
    }




    @Override
    public String realmGet$agent() {
        return agent;
    }

    public void realmSet$agent(String str) {
        agent = str;
    }




    @Override
    public String realmGet$endPoint() {
        return endPoint;
    }

    public void realmSet$endPoint(String str) {
        endPoint = str;
    }




    @Override
    public String realmGet$authToken() {
        return authToken;
    }

    public void realmSet$authToken(String str) {
        authToken = str;
    }

    public static final class Companion {
        private Companion() {
        }

        public final LrsConfig createDefault() {
            LrsConfig config = new LrsConfig();
            // Only the agent gets a value; the endpoint and auth token stay empty from the
            // constructor.
            config.setAgentJson("{\"name\":\"samplelms\",\"objectType\":\"Agent\",\"account\":{\"homePage\":\"https://www.samplelms.example\",\"name\":\"0,samplelms\"}}");
            return config;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
