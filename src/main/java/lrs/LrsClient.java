package lrs;

import com.obvotec.mileren.mileren.Data.LrsConfig;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Talks xAPI to the signed-in user's LRS: LrsConfig's endpoint, its authToken as the
 * Authorization header and its agent (JSON) as the state's agent.
 * The app's cache of activity states (StateCacheService: {activityId: {stateId: {document,
 * documentType, timestamp}}}) is kept in the LRS as one state document of the app's own
 * activity, STATE_ACTIVITY_ID / STATE_ID.
 */
public final class LrsClient {
    /**
     * These two name the one state document that holds every cached activity state; changing
     * either leaves the documents already stored out of reach.
     */
    public static final String STATE_ACTIVITY_ID = "urn:mileren:learner:mobile";
    public static final String STATE_ID = "activity-states";

    private final String authToken;
    private final String agent;
    private final LrsApi api;

    public LrsClient(LrsConfig config) {
        // Copied, as config may be a Realm object whose Realm is closed before the calls end.
        this.authToken = config.getAuthToken();
        this.agent = config.getAgent();
        // Retrofit rejects a base URL whose path does not end in "/", and the relative paths in
        // LrsApi resolve under it only with that slash.
        String endpoint = config.getEndPoint();
        if (!endpoint.endsWith("/")) {
            endpoint = endpoint + "/";
        }
        // A stalled LRS holds a call for up to 60 s to connect and 60 s per read before the
        // callback's onFailure runs.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
        this.api = new Retrofit.Builder().baseUrl(endpoint).addConverterFactory(GsonConverterFactory.create()).client(client).build().create(LrsApi.class);
    }

    /**
     * POST statements with the batch as a JSON array.
     */
    public final void sendStatements(List<JsonObject> statements, Callback<Void> callback) {
        // enqueue runs the call off the calling thread; on Android, Retrofit delivers the callback
        // on the main thread.
        api.sendStatements(authToken, statements).enqueue(callback);
    }

    /**
     * PUT activities/state: replaces the stored state document with states.
     */
    public final void putStates(JsonObject states, Callback<Void> callback) {
        // The whole document is replaced, so states must hold every activity's entries, not only
        // the ones that changed.
        api.putState(authToken, STATE_ACTIVITY_ID, agent, STATE_ID, states).enqueue(callback);
    }

    /**
     * GET activities/state: the stored state document (404 when there is none yet).
     */
    public final void getStates(Callback<JsonObject> callback) {
        api.getState(authToken, STATE_ACTIVITY_ID, agent, STATE_ID).enqueue(callback);
    }
}
