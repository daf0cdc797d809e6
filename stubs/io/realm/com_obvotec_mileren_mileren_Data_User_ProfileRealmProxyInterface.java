/*
 * Stand-in for Realm Java (io.realm) that keeps data in memory, under the real API names, with
 * only the members this app calls. Realm's annotation processor generates this interface for
 * the model com.obvotec.mileren.mileren.Data.User.Profile.
 * Here it declares only the accessors the model overrides; links to other models are typed
 * RealmModel, so that the stand-in compiles without the app.
 */
package io.realm;

public interface com_obvotec_mileren_mileren_Data_User_ProfileRealmProxyInterface {
    String realmGet$postcode();
    String realmGet$forename();
    String realmGet$jobTitle();
    String realmGet$department();
    String realmGet$country();
    String realmGet$company();
    String realmGet$phone();
    String realmGet$email();
    String realmGet$surname();
    String realmGet$gender();
    String realmGet$address();
    String realmGet$street();
    String realmGet$city();
    String realmGet$name();
    String realmGet$username();
}
