/*
 * Keeps activity state documents in Realm and syncs them through LrsClient. setState and getState
 * store and fetch one document by activity id, state id and registration, but only while a
 * signed-in user row exists. syncStates uploads every stored state as one nested JSON document,
 * then downloads the server's copy; StateSyncCallback turns that copy into rows and hands them
 * back through applySyncedStates to replace the local table. The syncing flag keeps two syncs from
 * overlapping, and uploaded marks when the upload was built so that states written during the
 * round trip are not overwritten. getState, setState, syncStates and replaceAllStates each open
 * their own Realm instance and close it in finally.
 */
package app.webserver;

import android.util.Log;

import com.obvotec.mileren.mileren.MilerenApplication;
import com.obvotec.mileren.mileren.services.AuthenticatorService.SignInResponse;
import com.google.gson.JsonObject;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import lrs.LrsClient;

import app.model.ActivityState;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class StateCacheService {
    public static final Companion Companion = new Companion(null);
    private final MilerenApplication application;
    /**
     * Built once from the application's database settings; every Realm instance here is opened
     * with it.
     */
    private final RealmConfiguration realmConfiguration;
    /**
     * Set at the start of a sync and cleared by whichever callback ends it.
     */
    private boolean syncing;
    private Date uploaded;   // when the running sync read the states it puts to the LRS

    public StateCacheService(MilerenApplication application) {
        this.application = application;
        this.realmConfiguration = application.getRealmDB().buildRealmConfiguration();
    }

    // Accessors for StateSyncCallback, which cannot reach the private members directly
    public static final void applySyncedStates(StateCacheService service, List states) {
        service.replaceAllStates(states);
    }

    public static final void setSyncing(StateCacheService service, boolean syncing) {
        service.syncing = syncing;
    }

    /**
     * Result shape: {activityId: {stateId: {document, documentType, timestamp}}}. For example,
     * rows s1 and s2 of activity A give one A object with two members. Registration is not
     * written, so rows that differ only in registration share one slot and the last one iterated
     * wins.
     */
    private final JsonObject buildStateDocument(Realm realm) {
        JsonObject stateDocument = new JsonObject();
        // Sorting orders the output by activity; the grouping itself comes from the has() check.
        for (ActivityState state : realm.where(ActivityState.class).findAll().sort("activityId")) {
            JsonObject activityTree;
            if (stateDocument.has(state.getActivityId())) {
                activityTree = stateDocument.getAsJsonObject(state.getActivityId());
            } else {
                activityTree = new JsonObject();
                stateDocument.add(state.getActivityId(), activityTree);
            }
            JsonObject stateBlob = new JsonObject();
            stateBlob.addProperty("document", state.getKind());
            stateBlob.addProperty("documentType", state.getCategory());
            // A row without a date is stamped with the current time.
            Date date = new Date();
            if (state.getDate() != null) {
                date = state.getDate();
                Intrinsics.checkNotNull(date);
            }
            // The fixed pattern and locale give ISO-style times with a numeric zone offset such as
            // +0000, whatever the device locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.UK);
            stateBlob.addProperty("timestamp", sdf.format(date));
            Intrinsics.checkNotNull(activityTree);
            activityTree.add(state.getStateId(), stateBlob);
        }
        Log.i("StateCacheService", "SyncState: Generated state document: " + stateDocument);
        return stateDocument;
    }

    /**
     * Replaces the whole ActivityState table with the server's states, unless any row was written
     * after uploaded.
     */
    private final void replaceAllStates(List<? extends ActivityState> newStates) {
        Realm realm = Realm.getInstance(this.realmConfiguration);
        Throwable failure = null;
        try {
            RealmResults<ActivityState> query = realm.where(ActivityState.class).findAll();
            // syncStates sets uploaded before the upload starts, so it is non-null when a sync
            // reaches this point.
            if (realm.where(ActivityState.class).greaterThan("date", this.uploaded).count() > 0) {
                return;   // a state set since the upload is newer than the LRS's copy: the next sync puts it
            }
            // Deleting and copying inside one transaction means no reader sees the table empty
            // between the two steps.
            realm.executeTransaction(transactionRealm -> {
                query.deleteAllFromRealm();
                transactionRealm.copyToRealm(newStates);
            });
        } catch (Throwable e) {
            failure = e;
            throw e;
        } finally {
            // closeFinally closes realm; if closing fails after an earlier error, the close error
            // is attached to that earlier one.
            CloseableKt.closeFinally(realm, failure);
        }
    }


    /**
     * Returns null when no user row exists or no row matches the key built from the three ids.
     */
    public final ActivityState getState(String activityId, String stateId, String registration) {
        Realm realm = Realm.getInstance(this.realmConfiguration);
        Throwable failure = null;
        try {
            SignInResponse user =
                    realm.where(SignInResponse.class).findFirst();
            if (user == null) {
                return null;
            }
            ActivityState storedState =
                    realm.where(ActivityState.class).equalTo("key",
                            ActivityState.keyBuilder.buildKey(activityId, stateId, registration)).findFirst();

            // A new unmanaged object carries only kind and category, so the caller can use it
            // after realm is closed in finally.
            ActivityState state = null;
            if (storedState != null) {
                state = new ActivityState();
                state.updateKind(storedState.getKind());
                state.updateCategory(storedState.getCategory());
            }
            Log.i("StateCacheService", "GetCachedState: Getting state for " + activityId + " with id " + stateId + " value: " + (state == null ? " not found" : state.getKind()));
            return state;
        } catch (Throwable e) {
            failure = e;
            throw e;
        } finally {
            CloseableKt.closeFinally(realm, failure);
        }
    }


    /**
     * mimeType is stored as category and stateValue as kind; without a user row, the call returns
     * without storing.
     */
    public final void setState(String activityId, String
            stateId, String registration, String mimeType, String stateValue) {

        Realm realm = Realm.getInstance(this.realmConfiguration);
        Throwable failure = null;
        try {
            SignInResponse user = realm.where(SignInResponse.class).findFirst();
            if (user == null) {
                return;
            }
            Log.i("StateCacheService", "SetCachedState: Caching state for " + activityId + " with ID " + stateId + " for registration " + registration);
            ActivityState state = new ActivityState();
            state.updateStateId(stateId);
            state.updateActivityId(activityId);
            state.setRegistration(registration);
            // refreshKey runs after both ids and the registration are set, and getState looks up
            // by a key built from those same three values.
            state.refreshKey();
            state.updateCategory(mimeType);
            state.updateKind(stateValue);
            // The current date lets replaceAllStates see that this state is newer than a running
            // upload.
            state.updateDate(new Date());
            realm.executeTransaction(transactionRealm -> {
                transactionRealm.insertOrUpdate(state);
            });
        } catch (Throwable e) {
            failure = e;
            throw e;
        } finally {
            CloseableKt.closeFinally(realm, failure);
        }
    }

    /**
     * callback runs at once when no user row exists or a sync is already marked running; otherwise
     * the network callback that ends the round runs it.
     */
    public final void syncStates(final Function0<Unit> callback) {
        Realm realm = Realm.getInstance(this.realmConfiguration);
        Throwable failure = null;
        try {
            SignInResponse user = realm.where(SignInResponse.class).findFirst();
            if (user == null) {
                Log.e("StateCacheService", "SyncState: User null");
                callback.invoke();
                return;
            } else if (this.syncing) {
                Log.i("StateCacheService", "SyncState: Already syncing");
                callback.invoke();
                return;
            } else {
                // The flag is checked again under the lock so that only one of two concurrent
                // callers starts the upload.
                synchronized (this) {
                    if (this.syncing) {
                        return;
                    }
                    this.syncing = true;
                }
                Log.i("StateCacheService", "SyncState: Starting state sync");
                LrsClient client = new LrsClient(user.getLrsConfig());
                Intrinsics.checkNotNull(realm);
                // Set before the document is built, so any state written after this point has a
                // later date and makes replaceAllStates keep the local table.
                this.uploaded = new Date();
                // The document is built here while realm is still open; the callbacks run later
                // and use only client, callback and the flag.
                client.putStates(buildStateDocument(realm), new Callback<Void>() {
                     @Override
                     public void onFailure(Call<Void> call, Throwable t) {
                          StateCacheService.this.syncing = false;
                          callback.invoke();
                     }

                     @Override
                     public void onResponse(Call<Void> call, Response<Void> response) {
                          // A rejected upload ends the sync without downloading, so the local
                          // states stay as they are.
                          if (!response.isSuccessful()) {
                              Log.e("StateCacheService", "onResponse: Error setting state");
                              StateCacheService.this.syncing = false;
                              callback.invoke();
                              return;
                          }
                          Log.i("StateCacheService", "onResponse: uploaded local states");
                          // The server copy is fetched only after a successful upload;
                          // StateSyncCallback then clears syncing and runs callback.
                          client.getStates(new StateSyncCallback(StateCacheService.this, callback));
                     }
                });
            }
        } catch (Throwable e) {
            failure = e;
            throw e;
        } finally {
            CloseableKt.closeFinally(realm, failure);
        }
    }


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
