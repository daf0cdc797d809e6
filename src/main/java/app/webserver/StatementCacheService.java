/*
 * Caching and syncing are two paths over the same SessionRecord table. cacheStatementAsync hands a
 * body to the main looper, where cacheStatementsOnUi splits a JSON array into objects and
 * cacheStatement stores each one and may move the matching CatalogueItem's completion state.
 * syncStatements marks a sync as running, opens its own Realm into the realm field and starts a
 * loop: finishSyncIfDone asks sendStatementsBatch for the next request, and the Retrofit callback
 * re-enters through handleSyncResult after each response until no records remain. Then the Realm
 * is closed and the caller's callback runs. The syncing flag, realm, lrsClient and syncCallback
 * carry one sync's state across these asynchronous steps.
 */
package app.webserver;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.model.SessionRecord;

import com.obvotec.mileren.mileren.MilerenApplication;
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem;
import com.obvotec.mileren.mileren.Data.LrsConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lrs.LrsClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Queues xAPI statements in Realm as SessionRecord rows and sends them to the LRS in batches of up
 * to 20. A batch is deleted only once the LRS accepts it.
 */
public final class StatementCacheService {

    public static final Companion companion = new Companion();

    private static final String TAG = "StatementCacheSvc";

    private final MilerenApplication application;
    private final RealmConfiguration realmConfig;

    private Realm realm;
    private LrsClient lrsClient;

    /**
     * Set at the start of a sync and invoked once, then cleared, when the queue is found empty.
     */
    private Function0<Unit> syncCallback;
    private boolean syncing;

    /**
     * Success sends the next batch, or finishes if none is left; failure only clears syncing, so
     * the loop stops and a later syncStatements call can start over.
     */
    private final void continueSyncOnSuccess(boolean success) {
        if (success) {
            finishSyncIfDone();
        } else {
            syncing = false;
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Must run inside a write transaction, as Realm's createObject requires; the body is kept as
     * given, without parsing.
     */
    private static final void saveStatement(String statementBody, Realm realm) {

        SessionRecord sessionRecord = realm.createObject(SessionRecord.class);
        sessionRecord.updateToken(statementBody);
        sessionRecord.updateExpiry(new Date());

    }

    private static final void setAttemptState(CatalogueItem courseForActivity, String newState, Realm realm) {
        courseForActivity.setCompletion(newState);
    }

    /**
     * A body starting with "[" is split, and each object element is cached on its own; for example
     * "[{...},{...},3]" gives two cacheStatement calls and skips the 3. A parse error here
     * propagates to cacheStatementAsync.
     */
    private static final void cacheStatementsOnUi(StatementCacheService statementCacheService, String statementBody) {

        Log.d("UI thread", "I am the UI thread");
        if (statementCacheService.application.getUserProfileService().isSignedIn()) {
            Log.i(TAG, "CacheStatementsJson: " + statementBody);

            if (statementBody.startsWith("[")) {
                //for batch insertion
                JsonArray statementCollection = new JsonParser().parse(statementBody).getAsJsonArray();
                for (JsonElement statement : statementCollection) {
                    if (statement.isJsonObject()) {
                        String statementString = statement.toString();
                        statementCacheService.cacheStatement(statementString);
                    }
                }
            } else {
                statementCacheService.cacheStatement(statementBody);
            }
        }
    }

    public StatementCacheService(MilerenApplication application) {

        this.application = application;
        // Built once so each sync can open its own Realm instance from it.
        this.realmConfig = application.getRealmDB().buildRealmConfiguration();
    }

    public final void cacheStatement(String statementBody) {

        if (!application.getUserProfileService().isSignedIn()) {
            return;
        }

        // A local: the realm field belongs to a sync that may be running.
        Realm realm = application.getRealmDB().getRealm();

        // The raw body is committed before it is parsed, so a body that is not a JSON object is
        // still queued, and the getAsJsonObject call below then throws.
        realm.executeTransaction((transactionRealm) -> saveStatement(statementBody, transactionRealm));

        JsonParser parser = new JsonParser();
        JsonObject statement = parser.parse(statementBody).getAsJsonObject();

        boolean hasObject = statement.has("object");

        String activityId = null;
        if (hasObject) {
            JsonObject obj = statement.getAsJsonObject("object");
            if (obj.has("id")) {
                activityId = obj.get("id").getAsString();
            }
        }

        boolean hasVerb = statement.has("verb");
        String verbId = null;
        if (hasVerb) {
            JsonObject verb = statement.getAsJsonObject("verb");

            if (verb.has("id")) {
                verbId = verb.get("id").getAsString();
            }
        }

        if (activityId != null) {
            CatalogueItem courseForActivity = realm.where(CatalogueItem.class)
                    .equalTo("activityId", activityId)
                    .findFirst();

            if (courseForActivity != null && verbId != null) {
                String newState = null;

                // attempted, initialized and experienced set Attempted only from NotAttempted.
                if (Objects.equals(courseForActivity.getCompletion(), "NotAttempted") && (Objects.equals(verbId, "http://adlnet.gov/expapi/verbs/attempted") ||
                        Objects.equals(verbId, "http://adlnet.gov/expapi/verbs/initialized") ||
                        Objects.equals(verbId, "http://adlnet.gov/expapi/verbs/experienced"))) {
                    newState = CatalogueItem.Companion.attemptedStatus();
                } else if (((Objects.equals(courseForActivity.getCompletion(), "NotAttempted") || Objects.equals(courseForActivity.getCompletion(), "Attempted")) &&
                        Objects.equals(verbId, "http://adlnet.gov/expapi/verbs/completed")) ||
                        Objects.equals(verbId, "http://adlnet.gov/expapi/verbs/passed") ||
                        Objects.equals(verbId, "http://adlnet.gov/expapi/verbs/failed")) {
                    newState = CatalogueItem.Companion.completedStatus();
                }

                if (newState != null) {
                    // The copy exists because the lambda may only capture an effectively final
                    // variable and newState is reassigned.
                    String finalState = newState;
                    realm.executeTransaction((transactionRealm) -> setAttemptState(courseForActivity, finalState, transactionRealm));

                    // markCompleted runs only when the stored completion now equals the completed
                    // status, read back after the transaction.
                    if (Objects.equals(courseForActivity.getCompletion(), CatalogueItem.Companion.completedStatus())) {
                        courseForActivity.markCompleted(application);
                    }
                }
            }
        }
    }

    public final void cacheStatementAsync(String statementBody) {

        // Posting to the main looper makes cacheStatement run on the main thread whatever thread
        // calls this.
        Handler handler = new Handler(Looper.getMainLooper());

        // cache on the main thread
        handler.post(() -> {
            // A body that is empty, not JSON or not an object is logged, not thrown on the main looper.
            try {
                cacheStatementsOnUi(this, statementBody);
            } catch (JsonParseException | IllegalStateException e) {
                Log.e(TAG, "cacheStatementAsync: unable to parse statement", e);
            }
        });

    }

    public final void syncStatements(Function0<Unit> callback) {

        // The unsynchronized read skips the lock in the common case; the re-check inside the lock
        // lets only one caller set syncing.
        if (!syncing && application.getUserProfileService().isSignedIn()) {
            synchronized (this) {
                if (syncing) return;

                syncing = true;
            }

            // This instance belongs to the sync and is closed in finishSyncIfDone once the queue
            // is empty.
            realm = Realm.getInstance(realmConfig);

            syncCallback = callback;

            LrsConfig lrs = application.getUserProfileService().getUserFromRealm().getLrsConfig();

            lrsClient = new LrsClient(lrs);

            long count = realm.where(SessionRecord.class).count();

            Log.i(TAG, "sendStatementsBatch: Total statement count: " + count);

            finishSyncIfDone();

        } else {
            // Runs at once when signed out or when a sync is already running, so a second caller
            // is not told when the running sync ends.
            callback.invoke();
        }
    }

    /**
     * Entry point for the Retrofit callback to re-enter the sync loop.
     */
    public static final void handleSyncResult(StatementCacheService statementCacheService, boolean success) {
        statementCacheService.continueSyncOnSuccess(success);
    }

    private final boolean sendStatementsBatch() {

        JsonParser parser = new JsonParser();

        // realm is null when no sync is running, and the method then reports nothing to send.
        if (realm != null) {
            RealmResults<SessionRecord> results = realm.where(SessionRecord.class).limit(20L).findAll();

            // Returning false on an empty queue is what makes finishSyncIfDone close the Realm and
            // end the sync; for example 45 queued records go out as 20, 20 and 5, and the fourth
            // call finds none.
            if (results.size() > 0) {
                int recordCount = results.size();
                Log.i(TAG, "sendStatementsBatch: Started batch of " + recordCount + " statements");

                ArrayList<JsonObject> batch = new ArrayList<>(recordCount);
                // The records of this batch, by body: results is live and would also take in
                // statements queued while the request is in flight.
                String[] batchTokens = new String[recordCount];
                int tokenCount = 0;

                for (SessionRecord message : results) {
                    // The body is recorded before the null check and parse, so records that cannot
                    // be sent are still deleted when the batch is accepted.
                    batchTokens[tokenCount++] = message.getToken();
                    try {
                        if (message.getToken() == null) {
                            Log.e(TAG, "sendStatementsBatch: queued statement with null body");
                            continue;
                        }

                        String statement = message.getToken();

                        JsonObject statementJson = parser.parse(statement).getAsJsonObject();

                        // The generated id is added only to the outgoing JSON, not to the stored
                        // record, so a batch that is resent after a failure gets new ids.
                        if (!statementJson.has("id")) {
                            statementJson.addProperty("id", UUID.randomUUID().toString());
                        }

                        batch.add(statementJson);
                    } catch (JsonParseException | IllegalStateException e1) {
                        Log.e(TAG, "SyncCachedContent: unable to parse statement", e1);
                    }
                }

                lrsClient.sendStatements(batch, new Callback<Void>() {

                    private static void releaseResults(RealmResults<SessionRecord> results, Realm realm) {
                        results.deleteAllFromRealm();
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {

                        Log.i(TAG, "onFailure: failure making xAPI call");
                        StatementCacheService.handleSyncResult(StatementCacheService.this, false);
                    }

                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {

                        // Retrofit calls onResponse for any HTTP status: a refused batch stays queued.
                        Log.i(TAG, "onResponse: onResponse received with status: " + response.code());
                        if (!response.isSuccessful()) {
                            StatementCacheService.handleSyncResult(StatementCacheService.this, false);
                            return;
                        }

                        if (StatementCacheService.getRealm(StatementCacheService.this) != null) {
                            Realm realm = StatementCacheService.getRealm(StatementCacheService.this);
                            // Every stored record whose body equals one in batchTokens is deleted,
                            // including an identical body queued after the batch was read.
                            realm.executeTransaction((transactionRealm) -> releaseResults(transactionRealm.where(SessionRecord.class).in("token", batchTokens).findAll(), transactionRealm));
                        }

                        StatementCacheService.handleSyncResult(StatementCacheService.this, true);
                    }

                });

                // True means a request is in flight and the loop continues from its callback.
                return true;
            }
        }

        return false;
    }

    /**
     * Called at sync start and after each accepted batch; when a batch was sent it does nothing
     * more and waits for the response.
     */
    private void finishSyncIfDone() {
        if (!sendStatementsBatch()) {
            Log.i(TAG, "sendStatementsBatch: statement sync complete");
            syncing = false;

            if (realm != null) {
                realm.close();
                realm = null;
            }

            if (syncCallback != null) {
                syncCallback.invoke();
                syncCallback = null;
            }
        }
    }

    /**
     * Static accessor the anonymous Retrofit callback uses to read the sync's current Realm.
     */
    public static final Realm getRealm(StatementCacheService statementCacheService) {
        return statementCacheService.realm;
    }

    public static final String getTag() {
        return TAG;
    }

}
