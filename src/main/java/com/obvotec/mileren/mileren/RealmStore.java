/*
 * Keeps the app's local data in one encrypted Realm database: the sign-in response, the user
 * profile with its key-value entries, catalogue items, entries and categories, the application
 * config, downloads and notifications. The constructor opens the database with a 64-byte key
 * stored as hex in encrypted shared preferences. If opening fails, it deletes the database file,
 * clears the preferences and opens a fresh database under a new key. Save methods write inside
 * transactions, and several first delete the old rows of their class so that the single-row reads
 * return the newest value. Every method uses the one Realm instance built in the constructor, so a
 * store must be used on the thread that created it.
 */
package com.obvotec.mileren.mileren;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.obvotec.mileren.mileren.Data.Application.ApplicationConfig;
import com.obvotec.mileren.mileren.Data.Application.ApplicationService;
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem;
import com.obvotec.mileren.mileren.Data.Catalogue.Category;
import com.obvotec.mileren.mileren.Data.Catalogue.Entire;
import com.obvotec.mileren.mileren.Data.Catalogue.UserCatalogue;
import com.obvotec.mileren.mileren.Data.User.UserProfile;
import com.obvotec.mileren.mileren.services.AuthenticatorService.SignInResponse;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import app.download.DownloadState;
import com.google.android.gms.common.util.Hex;
import downloads.Download;
import notes.Notification;
import profile.UserProfileEntries;
import profile.UserProfileEntry;

public final class RealmStore {
    /**
     * An empty holder object with no members.
     */
    public static final Companion Companion = new Companion(null);
    private static final String REALM_TAG = "RealmDB";
    /**
     * Used to open the encrypted preferences, to read the stop-word asset and to check whether
     * item content is on the device.
     */
    private Context context;
    private final String tag;
    /**
     * Assigned only in the constructor and shared by every query and write below.
     */
    private Realm realm;

    public RealmStore(Context context) {
        this.context = context;
        this.tag = REALM_TAG;
        RealmConfiguration config = buildRealmConfiguration();
        try {
            // Fails, for example, when the stored key no longer matches an existing file, which
            // sends control to the recovery path.
            Realm instance = Realm.getInstance(config);
            this.realm = instance;
        } catch (Exception e) {
            // The database could not be opened: drop it and its stored key, then open a fresh one
            Log.e(this.tag, "Error initializing Realm", e);
            try {
                // A failed delete is only logged, so recovery still goes on to reopen.
                Realm.deleteRealm(config);
            } catch (Exception deleteError) {
                Log.e(this.tag, "Error deleting bad Realm DB");
            }
            try {
                // Removing KEY makes the next getEncryptionKey call generate a new key.
                clearPreferences();
            } catch (Exception clearError) {
                Log.e(this.tag, "Error clearing shared key");
            }
            // The config is rebuilt rather than reused so that it carries the newly generated key.
            // This second open is not guarded, so a failure here propagates out of the
            // constructor.
            Realm instance = Realm.getInstance(buildRealmConfiguration());
            this.realm = instance;
        }
    }

    /**
     * Deleting every SignInResponse first leaves only the new row, so findFirst in getSignedInUser
     * returns it.
     */
    private static final void writeSignInResponse(SignInResponse signInResponse, Realm realm) {
        realm.delete(SignInResponse.class);
        realm.insertOrUpdate(signInResponse);
    }

    private static final void writeUserProfile(UserProfile userProfile, Realm realm) {
        realm.delete(UserProfile.class);
        realm.delete(UserProfileEntries.class);
        realm.delete(UserProfileEntry.class);
        realm.insertOrUpdate(userProfile);
        // Every profile key becomes one string entry in a single UserProfileEntries object, which
        // getSavedUser reads back.
        UserProfileEntries profileEntry = new UserProfileEntries();
        Set<String> keys = userProfile.getProfile().keySet();
        for (String next : keys) {
            UserProfileEntry UPEntry = new UserProfileEntry();
            UPEntry.setKey(next);
            // String.valueOf turns a null map value into the text "null".
            String value = String.valueOf(userProfile.getProfile().get(next));
            if (userProfile.getProfile().get(next) instanceof ArrayList) {
                // A list prints as "[a, b]", and trimming the brackets stores "a, b". getSavedUser
                // later puts that string back into the profile, not a list.
                value = value.substring(1, value.length() - 1);
            }
            UPEntry.setValue(value);
            RealmList<UserProfileEntry> entries = profileEntry.getEntries();
            entries.add(UPEntry);
        }
        realm.insertOrUpdate(profileEntry);
    }

    private static final void writeUserCatalogue(UserCatalogue userCatalogue, RealmStore store, DataChangeCallback callBack, Realm realm) {
        // Runs inside the save transaction. Each item's keys, search text and download status are
        // prepared before the single insertOrUpdate of the whole catalogue.
        realm.where(Entire.class).findAll().deleteAllFromRealm();
        // The listener is added to the same Realm during the transaction, so it fires on a change
        // notification after the commit. notifyDataChanged then removes every change listener on
        // this Realm, including any registered elsewhere, which makes the callback one-shot.
        realm.addChangeListener(changedRealm -> notifyDataChanged(callBack, realm, changedRealm));
        for (CatalogueItem item : userCatalogue.getItems()) {
            // Copying id into primaryKey lets findCatalogueItem by primaryKey and
            // findCatalogueItemById by id find the same item.
            item.setPrimaryKey(item.getId());
            try {
                if (!Objects.equals(item.getTargetingMode(), "NotDirectlyTargeted") || Objects.equals(item.getTargetingMode(), "NotDirectlyTargeted")) {
                    if (item.getEntryList() != null && item.getEntryList().size() > 0) {
                        for (Entire itemEntry : item.getEntryList()) {
                            // Each entry gets its parent item's id as its key.
                            itemEntry.setPrimaryKeyChecked(item.getId());
                        }
                    }
                    // Builds the item's search text. For example, id "42", name "Intro", type
                    // "Video" and description "the basics" give "42 Intro  Video basics " when
                    // "the" is a stop word. Each call reads the stop-word asset again.
                    item.replaceXAll(item.getId() + " " + item.getName() + "  " + item.getFriendlyType() + " " + StopWords.instance.removeStopWords(store.context, item.getDescription()));
                }
            } catch (IOException e) {
                // If the stop-word asset cannot be read, only the stack trace is printed, and the
                // item is still marked and saved.
                e.printStackTrace();
            }
            // Items whose content is already on the device are marked downloaded, so new server
            // data keeps that state.
            if (item.isContentDownloaded(store.context)) {
                item.setDownloadStatus(DownloadState.DOWNLOADED.toString());
            }
        }
        for (Category category : userCatalogue.getCategories()) {
            String parentCatId = category.getId();
            // Each category is keyed by its own id.
            category.setPrimaryKeyChecked(parentCatId);
        }
        // Realm also writes the linked objects reachable from the catalogue in this same call.
        realm.insertOrUpdate(userCatalogue);
    }

    private static final void notifyDataChanged(DataChangeCallback callBack, Realm realm, Realm it) {
        Log.v("REALM", "DATA CHANGED");
        callBack.onDataChanged();
        // Removing all listeners makes this run once per saveUserCatalogue call.
        realm.removeAllChangeListeners();
    }

    /**
     * Unlike writeUserProfile, keeps the existing UserProfile row and rebuilds only the key-value
     * entries.
     */
    private static final void replaceUserProfile(UserProfile userProfile, Realm realm) {
        realm.delete(UserProfileEntries.class);
        realm.delete(UserProfileEntry.class);
        UserProfileEntries profileEntry = new UserProfileEntries();
        Set<String> keys = userProfile.getProfile().keySet();
        UserProfileEntry UPEntry = new UserProfileEntry();
        for (String next : keys) {
            UserProfileEntry UPEntry2 = new UserProfileEntry();
            UPEntry2.setKey(next);
            String value = String.valueOf(userProfile.getProfile().get(next));
            if (userProfile.getProfile().get(next) instanceof ArrayList) {
                value = value.substring(1, value.length() - 1);
            }
            UPEntry2.setValue(value);
            RealmList<UserProfileEntry> entries = profileEntry.getEntries();
            entries.add(UPEntry2);
        }
        realm.insertOrUpdate(profileEntry);
    }

    private static final void writeApplicationConfig(ApplicationConfig applicationConfig, Realm realm) {
        // Deleting first leaves exactly one config, which getApplicationConfig's findFirst
        // returns.
        realm.delete(ApplicationConfig.class);
        realm.copyToRealm(applicationConfig);
    }

    private static final void clearAllRealmData(Realm realm) {
        // Removes every object of every class. The key in preferences stays, so the same file
        // keeps opening afterwards.
        realm.deleteAll();
    }

    private static final void deleteCatalogueClasses(Realm realm) {
        realm.delete(CatalogueItem.class);
        realm.delete(Category.class);
        realm.delete(UserCatalogue.class);
        // Entire rows go too, because they belong to catalogue items.
        realm.delete(Entire.class);
    }

    public final RealmConfiguration buildRealmConfiguration() {
        // Each call reads the key, and creates one if none is stored. deleteRealmIfMigrationNeeded
        // wipes local data on a schema change instead of migrating it, and UI-thread queries and
        // writes are allowed.
        RealmConfiguration build = new RealmConfiguration.Builder().name("V9").schemaVersion(9L).encryptionKey(getEncryptionKey()).deleteRealmIfMigrationNeeded().allowQueriesOnUiThread(true).allowWritesOnUiThread(true).build();
        return build;
    }

    public final UserProfile getSavedUser() {
        UserProfile savedUser = (UserProfile) this.realm.where(UserProfile.class).findFirst();
        RealmResults<UserProfileEntry> realmResults = this.realm.where(UserProfileEntry.class).findAll();
        // Merges the stored entries into the profile map as strings. When no profile row exists,
        // the entries are skipped and null is returned.
        for (UserProfileEntry savedEntry : (List<UserProfileEntry>) CollectionsKt.toList(realmResults)) {
            if (savedUser != null) {
                savedUser.getProfile().put(String.valueOf(savedEntry.getKey()), String.valueOf(savedEntry.getValue()));
            }
        }
        if (savedUser == null) {
            Log.w(this.tag, "getSavedUser: returning null");
        }
        return savedUser;
    }

    public final SharedPreferences getPreferences() {
        // The same alias and file name must be used every time or the stored key cannot be found.
        // Kotlin declared no checked exceptions here; a key-store failure surfaces unchecked.
        try {
            String alias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            SharedPreferences create = EncryptedSharedPreferences.create("as", alias, this.context, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            return create;
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public final SignInResponse getSignedInUser() {
        SignInResponse signedInUser = (SignInResponse) this.realm.where(SignInResponse.class).findFirst();
        if (signedInUser == null) {
            Log.w(this.tag, "getSignedInUser: returning null");
        }
        return signedInUser;
    }

    public final int getUnreadNoteCount() {
        // Counts only notes whose read flag is false. The long count is cast to int.
        return (int) this.realm.where(Notification.class).findAll().where().equalTo("read", Boolean.FALSE).count();
    }

    public final RealmResults<Notification> findAllNotes() {
        // Returns live results that update as notes change.
        return this.realm.where(Notification.class).findAll();
    }

    public final void markItemCompleted(CatalogueItem item) {
        // Manual transaction: if setCompletion or the write throws, the transaction stays
        // open.
        this.realm.beginTransaction();
        // Set inside the transaction, because a managed item can be changed only during one.
        item.setCompletion("Completed");
        this.realm.insertOrUpdate(item);
        this.realm.commitTransaction();
    }

    public final void saveUserProfile(UserProfile userProfile) {
        this.realm.executeTransaction(transactionRealm -> writeUserProfile(userProfile, transactionRealm));
        Log.i(this.tag, "saveUserProfile: saved user profile for: " + userProfile.getUsername());
    }

    public final void saveUser(SignInResponse signInResponse) {
        Log.i(this.tag, "saveUser: saving user with name: " + signInResponse.getUserName());
        this.realm.executeTransaction(transactionRealm -> writeSignInResponse(signInResponse, transactionRealm));
    }

    public final void saveUserCatalogue(UserCatalogue userCatalogue, DataChangeCallback callBack) {
        clearCatalogue();
        // The clear and the write are separate transactions, so the catalogue is empty between
        // them. The callback fires after the second commit.
        this.realm.executeTransaction(transactionRealm -> writeUserCatalogue(userCatalogue, this, callBack, transactionRealm));
    }

    public final void updateUserProfile(UserProfile userProfile) {
        // Replaces only the profile entries, while saveUserProfile also replaces the profile row.
        this.realm.executeTransaction(transactionRealm -> replaceUserProfile(userProfile, transactionRealm));
    }

    public final void saveApplicationConfig(ApplicationConfig applicationConfig) {
        this.realm.executeTransaction(transactionRealm -> writeApplicationConfig(applicationConfig, transactionRealm));
    }

    public final void saveDownload(Download download) {
        this.realm.beginTransaction();
        // An upsert with no prior delete, so downloads accumulate, one row per key.
        this.realm.insertOrUpdate(download);
        this.realm.commitTransaction();
    }

    public final void saveNote(Notification note) {
        this.realm.beginTransaction();
        this.realm.insertOrUpdate(note);
        this.realm.commitTransaction();
    }

    public final void clearPreferences() {
        // Also clears KEY, so the next getEncryptionKey makes a new key that will not match an
        // existing database file.
        getPreferences().edit().clear().apply();
    }

    public final void clearRealmData() {
        this.realm.executeTransaction(transactionRealm -> clearAllRealmData(transactionRealm));
        Log.i(this.tag, "clearRealmData: clearing all data");
    }

    public final byte[] getEncryptionKey() {
        // Reuse the stored hex key, or generate a new 64-byte key and store it
        SharedPreferences prefs = getPreferences();
        String keyString = prefs.getString("KEY", "");
        // Realm requires a 64-byte encryption key.
        byte[] newKey = new byte[64];
        if (keyString.length() > 0) {
            byte[] storedKey = Hex.stringToBytes(keyString);
            return storedKey;
        }
        new SecureRandom().nextBytes(newKey);
        // 64 bytes give 128 uppercase hex characters.
        String hexKey = Hex.bytesToStringUppercase(newKey);
        prefs.edit().putString("KEY", hexKey).apply();
        return newKey;
    }

    public final void clearCatalogue() {
        deleteCatalogueRows();
    }

    /**
     * Deletes all catalogue rows in one transaction.
     */
    public final void deleteCatalogueRows() {
        // Deletes items, categories, catalogues and entries together in one transaction.
        this.realm.executeTransaction(transactionRealm -> deleteCatalogueClasses(transactionRealm));
    }

    public final RealmResults<Entire> findEntiresByItemId(String id) {
        // Finds the entries whose itemId matches, as set during the catalogue write.
        return this.realm.where(Entire.class).equalTo("itemId", id).findAll();
    }

    public final Notification findNoteByKey(String pkey) {
        // Assumes a matching note exists: first() is called without the size check the other
        // lookups use.
        return (Notification) this.realm.where(Notification.class).equalTo("primaryKey", pkey).findAll().first();
    }

    public final List<Notification> findAllNoteItems() {
        RealmResults<Notification> realmResults = this.realm.where(Notification.class).findAll();
        // Copies the results into a plain list, which does not grow or shrink as notes change.
        return CollectionsKt.toList(realmResults);
    }

    public final ApplicationConfig getApplicationConfig() {
        return (ApplicationConfig) this.realm.where(ApplicationConfig.class).findFirst();
    }

    public final RealmResults<ApplicationService> findApplicationServices() {
        return this.realm.where(ApplicationService.class).findAll();
    }

    public final CatalogueItem findCatalogueItem(String primaryKey) {
        RealmResults resultList = this.realm.where(CatalogueItem.class).equalTo("primaryKey", primaryKey).findAll();
        // Returns null when no item matches.
        if (resultList.size() > 0) {
            return (CatalogueItem) resultList.first();
        }
        return null;
    }

    public final CatalogueItem findCatalogueItemById(String key) {
        RealmResults resultList = this.realm.where(CatalogueItem.class).equalTo("id", key).findAll();
        if (resultList.size() > 0) {
            return (CatalogueItem) resultList.first();
        }
        return null;
    }

    public final RealmResults<CatalogueItem> findCatalogueItemsAsync(String primaryKey) {
        // Returns at once, with results filled in the background. They stay empty until loaded.
        RealmResults<CatalogueItem> results = this.realm.where(CatalogueItem.class).equalTo("primaryKey", primaryKey).findAllAsync();
        return results;
    }

    public final List<Category> findAllCategories() {
        RealmQuery realmQuery = this.realm.where(Category.class);
        // Keeps only categories flagged for the catalogue, in ascending index order.
        RealmResults results = realmQuery.equalTo("showInCatalogue", Boolean.TRUE).sort("index").findAll();
        return CollectionsKt.toList(results);
    }

    public final Download findDownloadByItemId(String key) {
        RealmResults resultList = this.realm.where(Download.class).equalTo("itemId", key).findAll();
        if (resultList.size() > 0) {
            return (Download) resultList.first();
        }
        return null;
    }

    public final Realm getRealm() {
        // Callers share this instance and so are bound to its thread.
        return this.realm;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            // Only delegates to the private constructor, so the static field can be built.
            this();
        }
    }

    /**
     * Called once after a catalogue write commits.
     */
    public interface DataChangeCallback {
        void onDataChanged();
    }
}
