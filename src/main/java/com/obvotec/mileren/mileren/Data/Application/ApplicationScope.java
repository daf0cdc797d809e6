package com.obvotec.mileren.mileren.Data.Application;

/**
 * The app's scope document from the service registry (key/value store, key "<app_id>/scope"):
 * which organisation and environment the app serves, the credentials for its services, and the
 * sign-in and feature settings. The JSON keys are the field names. Kept in the shared preferences
 * "scope" as JSON, not in Realm.
 */
public class ApplicationScope {
    /**
     * This is a plain class, not a RealmObject, because it is stored as JSON in preferences. Gson
     * fills and writes these private fields by name, so renaming a field changes the key that is
     * read from and written to storage.
     */
    private String name;
    private String env;
    private String host;
    private String credentials;
    private String apiKey;
    private boolean showBio;
    private String registration;
    private String ssoTenant;
    private String ssoUPNKey;
    private String ssoConnection;
    private String ssoClient;
    private String vimeoToken;
    private boolean ecommerce;

    public String getName() {
        return name;
    }

    public String getEnv() {
        return env;
    }

    public String getHost() {
        return host;
    }

    public String getCredentials() {
        return credentials;
    }

    public String getApiKey() {
        return apiKey;
    }

    public boolean getShowBio() {
        return showBio;
    }

    public String getRegistration() {
        return registration;
    }

    public String getSsoTenant() {
        return ssoTenant;
    }

    public String getSsoUPNKey() {
        return ssoUPNKey;
    }

    public String getSsoConnection() {
        return ssoConnection;
    }

    public String getSsoClient() {
        return ssoClient;
    }

    public String getVimeoToken() {
        return vimeoToken;
    }

    public boolean getEcommerce() {
        return ecommerce;
    }
}
