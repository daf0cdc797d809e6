/*
 * Stand-in for Realm Java (io.realm) that keeps data in memory, under the real API names, with
 * only the members this app calls. Realm's annotation processor generates this interface for
 * the model com.obvotec.mileren.mileren.Data.Catalogue.Session.
 * Here it declares only the accessors the model overrides; links to other models are typed
 * RealmModel, so that the stand-in compiles without the app.
 */
package io.realm;

import java.util.Date;

public interface com_obvotec_mileren_mileren_Data_Catalogue_SessionRealmProxyInterface {
    String realmGet$id();
    String realmGet$location();
    Date realmGet$enrolmentDeadline();
    Date realmGet$cancellationDeadline();
    Date realmGet$startDate();
    Date realmGet$endDate();
    int realmGet$availableSeats();
    String realmGet$status();
    String realmGet$description();
    String realmGet$enrolment();
    int realmGet$totalSeats();
    String realmGet$enrolmentMode();
    Date realmGet$creationDate();
    String realmGet$organiserUserName();
}
