/*
 * Finishes a state sync after the upload succeeded by reading the server's nested state document,
 * turning each state into an ActivityState and handing the list to the state cache to replace the
 * local rows. Both onFailure and onResponse clear the syncing flag and then run the completion
 * callback.
 */
package app.webserver;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import app.model.ActivityState;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class StateSyncCallback
        implements Callback<JsonObject> {
    final StateCacheService stateCacheService;
    final Function0<Unit> callback;

     /**
      * Created by syncStates with the service whose flag and table it updates, and with the
      * callback that ends the sync.
      */
     StateSyncCallback(StateCacheService stateCacheService, Function0<Unit> callback) {
          this.stateCacheService = stateCacheService;
          this.callback = callback;
     }

     @Override
     public void onFailure(Call<JsonObject> call, Throwable t) {
        StateCacheService.setSyncing(this.stateCacheService, false);
        this.callback.invoke();
    }

     @Override
     public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        ArrayList newStates = new ArrayList();
        if (response.isSuccessful()) {
            Object body = response.body();
            Intrinsics.checkNotNull(body);
            Log.i("StateCacheService", "onResponse: " + body);
            Object states = response.body();
            Intrinsics.checkNotNull(states);
            // Expected body: {activityId: {stateId: {document, documentType}}}. For example,
            // {"A":{"s1":{"document":"x","documentType":"text/plain"}}} yields one state with
            // activity A, state s1, kind x and category text/plain. A member that is not an object
            // makes getAsJsonObject throw.
            for (Map.Entry<String, JsonElement> entrySuite : ((JsonObject) states).entrySet()) {
                Intrinsics.checkNotNull(entrySuite);
                String activityId = entrySuite.getKey();
                for (Map.Entry<String, JsonElement> entryState : entrySuite.getValue().getAsJsonObject().entrySet()) {
                    Intrinsics.checkNotNull(entryState);
                    String stateId = entryState.getKey();
                    JsonObject stateJson = entryState.getValue().getAsJsonObject();
                    JsonElement docJson = stateJson.get("document");
                    ActivityState state = new ActivityState();
                    Intrinsics.checkNotNull(activityId);
                    state.updateActivityId(activityId);
                    Intrinsics.checkNotNull(stateId);
                    state.updateStateId(stateId);
                    // A missing or JSON-null document gives a null kind; documentType has no such
                    // check and must be present.
                    state.updateKind(docJson != null && !docJson.isJsonNull() ? docJson.getAsString() : null);
                    state.updateCategory(stateJson.get("documentType").getAsString());
                    // Each row gets the download time and no registration, and any timestamp in
                    // the document is not read.
                    state.updateDate(new Date());
                    // refreshKey comes after the ids are set, in the same order setState uses.
                    state.refreshKey();
                    newStates.add(state);
                }
            }
            // Only a successful read replaces the local states; an error keeps them.
            StateCacheService.applySyncedStates(this.stateCacheService, newStates);
        }
        Log.i("StateCacheService", "onResponse: state sync complete");
        // The flag is cleared before callback runs, so the callback can start another sync.
        StateCacheService.setSyncing(this.stateCacheService, false);
        this.callback.invoke();
    }
}
