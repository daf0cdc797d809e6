/*
 * Stand-in for Realm Java (io.realm) that keeps data in memory, under the real API names, with
 * only the members this app calls. Realm's annotation processor generates this interface for
 * the model app.model.Record.
 * Here it declares only the accessors the model overrides; links to other models are typed
 * RealmModel, so that the stand-in compiles without the app.
 */
package io.realm;

public interface app_model_RecordRealmProxyInterface {
    String realmGet$label();
    int realmGet$count();
}
