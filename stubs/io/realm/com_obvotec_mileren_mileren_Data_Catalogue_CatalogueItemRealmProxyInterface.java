/*
 * Stand-in for Realm Java (io.realm) that keeps data in memory, under the real API names, with
 * only the members this app calls. Realm's annotation processor generates this interface for
 * the model com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem.
 * Here it declares only the accessors the model overrides; links to other models are typed
 * RealmModel, so that the stand-in compiles without the app.
 */
package io.realm;

public interface com_obvotec_mileren_mileren_Data_Catalogue_CatalogueItemRealmProxyInterface {
    String realmGet$image();
    String realmGet$name();
    String realmGet$id();
    String realmGet$type();
    String realmGet$linkText();
    RealmList<String> realmGet$categories();
    RealmList<? extends RealmModel> realmGet$entries();
    RealmList<? extends RealmModel> realmGet$sessions();
    String realmGet$description();
    String realmGet$thumbnailUrl();
    String realmGet$activityId();
    String realmGet$launchPath();
    String realmGet$modifiedOn();
    int realmGet$contentVersion();
    RealmModel realmGet$platforms();
    String realmGet$completion();
    String realmGet$targetingMode();
    String realmGet$enrolmentMode();
    String realmGet$originalFilename();
    int realmGet$priorityOrder();
    String realmGet$createdOn();
    String realmGet$friendlyType();
    String realmGet$displayType();
    String realmGet$enrolmentStatus();
    String realmGet$downloadStatus();
    String realmGet$statusLabel();
    String realmGet$xAll();
    String realmGet$primaryKey();
}
