package com.obvotec.mileren.mileren;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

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
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.download.DownloadState;
import common.HexUtils;
import downloads.Download;
import notes.Notification;
import profile.UserProfileEntries;
import profile.UserProfileEntry;

/**
 * Stores app data in an encrypted Realm whose key is kept in encrypted shared preferences; one
 * Realm instance is opened per store.
 */
public final class RealmStore {
    public static final Companion Companion = new Companion(null);
    private static final String REALM_TAG = "RealmDB";
    private Context context;
    private final String tag;
    private Realm realm;

    public RealmStore(Context context) {
        this.context = context;
        this.tag = REALM_TAG;
        RealmConfiguration config = buildRealmConfiguration();
        try {
            // Opening fails if the stored key no longer matches the file, so the catch below
            // recovers by starting over.
            Realm instance = Realm.getInstance(config);
            this.realm = instance;
        } catch (Exception e) {
            // The database could not be opened: drop it and its stored key, then open a fresh one
            Log.e(this.tag, "Error initializing Realm", e);
            try {
                Realm.F(config);
            } catch (Exception deleteError) {
                Log.e(this.tag, "Error deleting bad Realm DB");
            }
            try {
                // The key must be cleared along with the file; otherwise buildRealmConfiguration
                // would reuse the same key that could not open it.
                clearPreferences();
            } catch (Exception clearError) {
                Log.e(this.tag, "Error clearing shared key");
            }
            // Builds a fresh configuration so getEncryptionKey generates and stores a new key; a
            // failure here is not caught and propagates out of the constructor.
            Realm instance = Realm.getInstance(buildRealmConfiguration());
            this.realm = instance;
        }
    }

    private static final void writeSignInResponse(SignInResponse $signInResponse, Realm realm) {
        realm.A0(SignInResponse.class);
        realm.L0($signInResponse);
    }

    private static final void writeUserProfile(UserProfile $userProfile, Realm realm) {
        // Profile entries are replaced wholesale rather than merged, so keys missing from the new
        // profile do not survive.
        realm.A0(UserProfile.class);
        realm.A0(UserProfileEntries.class);
        realm.A0(UserProfileEntry.class);
        realm.L0($userProfile);
        UserProfileEntries profileEntry = new UserProfileEntries();
        Set<String> keys = $userProfile.getProfile().keySet();
        for (String next : keys) {
            UserProfileEntry UPEntry = new UserProfileEntry();
            UPEntry.setKey(next);
            String value = String.valueOf($userProfile.getProfile().get(next));
            // A list prints as "[a, b]", so the brackets are stripped to keep "a, b"; an empty
            // list becomes "".
            if ($userProfile.getProfile().get(next) instanceof ArrayList) {
                value = value.substring(1, value.length() - 1);
            }
            UPEntry.setValue(value);
            RealmList<UserProfileEntry> entries = profileEntry.getEntries();
            entries.add(UPEntry);
        }
        // All entries go into one new UserProfileEntries object, which is written after the
        // profile itself.
        realm.L0(profileEntry);
    }

    private static final void writeUserCatalogue(UserCatalogue $userCatalogue, RealmStore this$0, DataChangeCallback $callBack, Realm realm) {
        // Existing entries are removed first; the delete runs inside the caller's transaction.
        realm.where(Entire.class).findAll().i();
        // The listener runs after this transaction commits, calls back once and then removes all
        // listeners.
        realm.n0(changedRealm -> notifyDataChanged($callBack, realm, changedRealm));
        for (CatalogueItem item : $userCatalogue.getItems()) {
            item.setPrimaryKeyValue(item.getId());
            try {
                // This condition is always true, so every item is indexed.
                if (!Objects.equals(item.getTargetingModeValue(), "NotDirectlyTargeted") || Objects.equals(item.getTargetingModeValue(), "NotDirectlyTargeted")) {
                    if (item.getEntryList() != null && item.getEntryList().size() > 0) {
                        for (Entire itemEntry : item.getEntryList()) {
                            // Each entry is keyed by its parent item id so findEntiresByItemId can
                            // look it up.
                            itemEntry.setPrimaryKeyChecked(item.getId());
                        }
                    }
                    // Builds search text from id, name, type and description with stop words
                    // removed; the description is read from the asset file for every item.
                    item.replaceXAll(item.getId() + " " + item.getName() + "  " + item.getFriendlyType() + " " + StopWords.instance.removeStopWords(this$0.context, item.getDescriptionText()));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Download status is set from files on the device, so a reinstall or cleared storage
            // marks items as not downloaded.
            if (item.isContentDownloaded(this$0.context)) {
                item.setDownloadStatusValue(DownloadState.DOWNLOADED.toString());
            }
        }
        for (Category category : $userCatalogue.getCategories()) {
            String parentCatId = category.getId();
            category.setPrimaryKeyChecked(parentCatId);
        }
        realm.L0($userCatalogue);
    }

    private static final void notifyDataChanged(DataChangeCallback $callBack, Realm realm, Realm it) {
        Log.v("REALM", "DATA CHANGED");
        $callBack.onDataChanged();
        realm.O0();
    }

    /**
     * Unlike writeUserProfile, this keeps the UserProfile row and only rewrites its entries.
     */
    private static final void replaceUserProfile(UserProfile $userProfile, Realm realm) {
        realm.A0(UserProfileEntries.class);
        UserProfileEntries profileEntry = new UserProfileEntries();
        Set<String> keys = $userProfile.getProfile().keySet();
        // This entry is created but never added to anything.
        UserProfileEntry UPEntry = new UserProfileEntry();
        for (String next : keys) {
            UserProfileEntry UPEntry2 = new UserProfileEntry();
            UPEntry2.setKey(next);
            String value = String.valueOf($userProfile.getProfile().get(next));
            if ($userProfile.getProfile().get(next) instanceof ArrayList) {
                value = value.substring(1, value.length() - 1);
            }
            UPEntry2.setValue(value);
            RealmList<UserProfileEntry> entries = profileEntry.getEntries();
            entries.add(UPEntry2);
        }
        realm.L0(profileEntry);
    }

    private static final void writeApplicationConfig(ApplicationConfig $applicationConfig, Realm realm) {
        realm.u0($applicationConfig);
    }

    private static final void clearAllRealmData(Realm realm) {
        realm.D();
    }

    private static final void deleteCatalogueClasses(Realm realm) {
        realm.A0(CatalogueItem.class);
        realm.A0(Category.class);
        realm.A0(UserCatalogue.class);
        realm.A0(Entire.class);
    }

    public final RealmConfiguration buildRealmConfiguration() {
        // Schema version is 9; the key comes from preferences and is created on first use.
        RealmConfiguration build = new RealmConfiguration.Builder().g("V9").h(9L).e(getEncryptionKey()).d().a(true).b(true).build();
        return build;
    }

    public final UserProfile getSavedUser() {
        // Returns the first stored profile, or null; entry values are copied into its map as
        // strings.
        UserProfile savedUser = (UserProfile) this.realm.where(UserProfile.class).o();
        RealmResults<UserProfileEntry> realmResults = this.realm.where(UserProfileEntry.class).findAll();
        for (UserProfileEntry savedEntry : (List<UserProfileEntry>) db.l_2.B0(realmResults)) {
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
        String alias = c3.b_2.c(c3.b_2.a);
        SharedPreferences create = c3.a_2.a("as", alias, this.context, c3.a_2.d_2.AES256_SIV, c3.a_2.e_2.AES256_GCM);
        return create;
    }

    public final SignInResponse getSignedInUser() {
        SignInResponse signedInUser = (SignInResponse) this.realm.where(SignInResponse.class).o();
        if (signedInUser == null) {
            Log.w(this.tag, "getSignedInUser: returning null");
        }
        return signedInUser;
    }

    public final int getUnreadNoteCount() {
        // Counts notifications whose "read" field is false.
        return (int) this.realm.where(Notification.class).findAll().o0().j("read", Boolean.FALSE).d();
    }

    public final RealmResults<Notification> findAllNotes() {
        return this.realm.where(Notification.class).findAll();
    }

    public final void markItemCompleted(CatalogueItem item) {
        // Manual transaction: if setCompletionValue or the write throws, the transaction stays
        // open.
        this.realm.c();
        item.setCompletionValue("Completed");
        this.realm.L0(item);
        this.realm.x();
    }

    public final void saveUserProfile(UserProfile userProfile) {
        this.realm.B0(transactionRealm -> writeUserProfile(userProfile, transactionRealm));
        Log.i(this.tag, "saveUserProfile: saved user profile for: " + userProfile.getUsername());
    }

    public final void saveUser(SignInResponse signInResponse) {
        Log.i(this.tag, "saveUser: saving user with name: " + signInResponse.getUserName());
        this.realm.B0(transactionRealm -> writeSignInResponse(signInResponse, transactionRealm));
    }

    public final void saveUserCatalogue(UserCatalogue userCatalogue, DataChangeCallback callBack) {
        // Catalogue tables are cleared in a separate transaction before the new catalogue is
        // written, so readers can briefly see an empty catalogue.
        initRealmSchema();
        this.realm.B0(transactionRealm -> writeUserCatalogue(userCatalogue, this, callBack, transactionRealm));
    }

    public final void updateUserProfile(UserProfile userProfile) {
        this.realm.B0(transactionRealm -> replaceUserProfile(userProfile, transactionRealm));
    }

    public final void saveApplicationConfig(ApplicationConfig applicationConfig) {
        this.realm.B0(transactionRealm -> writeApplicationConfig(applicationConfig, transactionRealm));
    }

    public final void saveDownload(Download download) {
        this.realm.c();
        this.realm.L0(download);
        this.realm.x();
    }

    public final void saveNote(Notification note) {
        this.realm.c();
        this.realm.L0(note);
        this.realm.x();
    }

    public final void clearPreferences() {
        getPreferences().edit().clear().apply();
    }

    public final void clearRealmData() {
        this.realm.B0(transactionRealm -> clearAllRealmData(transactionRealm));
        Log.i(this.tag, "clearRealmData: clearing all data");
    }

    public final byte[] getEncryptionKey() {
        // Reuse the stored hex key, or generate a new 64-byte key and store it
        SharedPreferences prefs = getPreferences();
        String keyString = prefs.getString("KEY", "");
        // 64 bytes is the key length Realm requires for encryption.
        byte[] newKey = new byte[64];
        // An empty string means no key has been stored yet.
        if (keyString.length() > 0) {
            byte[] storedKey = HexUtils.hexStringToByteArray(keyString);
            return storedKey;
        }
        new SecureRandom().nextBytes(newKey);
        String hexKey = HexUtils.byteArrayToHexString(newKey);
        // The key is saved asynchronously by apply(); if the process dies before the save
        // completes, the database cannot be reopened with that key and the constructor's recovery
        // deletes it.
        prefs.edit().putString("KEY", hexKey).apply();
        return newKey;
    }

    public final void initRealmSchema() {
        registerRealmClasses();
    }

    /**
     * Despite the name, this deletes all catalogue rows rather than registering anything.
     */
    public final void registerRealmClasses() {
        this.realm.B0(transactionRealm -> deleteCatalogueClasses(transactionRealm));
    }

    public final RealmResults<Entire> findEntiresByItemId(String id) {
        return this.realm.where(Entire.class).k("itemId", id).findAll();
    }

    public final Notification findNoteByKey(String pkey) {
        // Throws if no note has this key; it does not return null.
        return (Notification) this.realm.where(Notification.class).k("primaryKey", pkey).findAll().first();
    }

    public final List<Notification> findAllNoteItems() {
        RealmResults<Notification> realmResults = this.realm.where(Notification.class).findAll();
        return db.l_2.B0(realmResults);
    }

    public final ApplicationConfig getApplicationConfig() {
        return (ApplicationConfig) this.realm.where(ApplicationConfig.class).o();
    }

    public final RealmResults<ApplicationService> findApplicationServices() {
        return this.realm.where(ApplicationService.class).findAll();
    }

    public final CatalogueItem findCatalogueItem(String primaryKey) {
        RealmResults resultList = this.realm.where(CatalogueItem.class).k("primaryKey", primaryKey).findAll();
        if (resultList.size() > 0) {
            return (CatalogueItem) resultList.first();
        }
        return null;
    }

    public final CatalogueItem findCatalogueItemById(String key) {
        RealmResults resultList = this.realm.where(CatalogueItem.class).k("id", key).findAll();
        if (resultList.size() > 0) {
            return (CatalogueItem) resultList.first();
        }
        return null;
    }

    public final RealmResults<CatalogueItem> findCatalogueItemsAsync(String primaryKey) {
        RealmResults<CatalogueItem> results = this.realm.where(CatalogueItem.class).k("primaryKey", primaryKey).findAllAsync();
        return results;
    }

    public final List<Category> findAllCategories() {
        RealmQuery realmQuery = this.realm.where(Category.class);
        // Only categories shown in the catalogue, ordered by their index.
        RealmResults results = realmQuery.j("showInCatalogue", Boolean.TRUE).B("index").findAll();
        return db.l_2.B0(results);
    }

    public final Download findDownloadByItemId(String key) {
        RealmResults resultList = this.realm.where(Download.class).k("itemId", key).findAll();
        if (resultList.size() > 0) {
            return (Download) resultList.first();
        }
        return null;
    }

    public final Realm getRealm() {
        return this.realm;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(pb.g_2 marker) {
            this();
        }
    }

    public interface DataChangeCallback {
        void onDataChanged();
    }
}
