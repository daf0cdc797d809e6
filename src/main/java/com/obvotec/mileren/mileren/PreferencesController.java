/*
 * Keeps lists of preference entries as Gson JSON arrays in the private "prefs" SharedPreferences
 * file, one array per key, and syncs them with a remote preference service. Local edits go through
 * addSinglePref, which replaces or appends an entry by item and sets needsToSync. getListPrefs
 * asks the server which keys it holds, fetches each through fetchPrefsFromServer and merges it,
 * and merges keys held only locally against an empty remote list. merge writes the combined list
 * back and pushPrefsToServer then sends its item strings as Base64-encoded JSON. Most storage
 * methods dereference activity directly, so it must be set before they are called.
 */
package com.obvotec.mileren.mileren;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.Keep;

import com.obvotec.mileren.mileren.services.AuthenticatorService.SignInResponse;
import com.obvotec.mileren.mileren.services.preference.ListPreferenceResponse;
import com.obvotec.mileren.mileren.services.preference.PreferenceAPIManager;
import com.obvotec.mileren.mileren.services.preference.PreferenceResponse;
import com.google.gson.reflect.TypeToken;

import io.realm.Realm;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

@Keep
public final class PreferencesController {
    /**
     * Set by addSinglePref after a local change and cleared when getListPrefs starts and when a
     * push returns, whether it succeeded or failed.
     */
    private boolean needsToSync = false;

    /**
     * Supplies the SharedPreferences file and, in pushPrefsToServer, the application for the API
     * manager; it can be replaced through setActivity.
     */
    private MilerenActivity activity;

    public PreferencesController(MilerenActivity activity) {
        this.activity = activity;
    }

    public final boolean getNeedsToSync() {
        return needsToSync;
    }

    public final void setNeedsToSync(boolean needsToSync){
        this.needsToSync = needsToSync;
    }

    /**
     * Reads the stored list, rewrites it with value merged in and marks a sync as due. Every entry
     * whose item equals value's item is replaced by value; if none matches, value is appended.
     * Example: stored [a, b] with a value whose item is b gives [a, b'], and one with item c gives
     * [a, b, c].
     */
    public final void addSinglePref(String key, PreferencesValue value) {
        ArrayList<PreferencesValue> localPrefs = getFromLocalPrefs(key);
        clearLocalList(key);
        Boolean isPresent = false;
        for (int i = 0; i < localPrefs.size(); i++) {
            if (Objects.equals(localPrefs.get(i).getItem(), value.getItem())) {
                isPresent = true;
                localPrefs.set(i, value);
            }
        }
        if (!isPresent)
            localPrefs.add(value);
        // Gson writes the fields item, date and isDeleted by name, which is the shape
        // getFromLocalPrefs reads back.
        String toStore = new Gson().toJson(localPrefs);
        updateLocalPrefs(key, toStore);
        needsToSync = true;
    }

    public final void updateLocalPrefs(String prefKey, String value) {
        SharedPreferences sharedPreferences =  activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return;
        }
        // commit() writes synchronously, so a read right after this call sees the new value.
        sharedPreferences.edit().putString(prefKey, value).commit();
    }

    public final void clearLocalList(String key) {
        SharedPreferences sharedPreferences =  activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Unlike the per-key methods, this does nothing when activity is null; otherwise it removes
     * every key in the prefs file.
     */
    public final void dropPrefs() {
        SharedPreferences sharedPreferences;
        sharedPreferences = activity != null ?
                activity.getSharedPreferences("prefs", Context.MODE_PRIVATE) : null;
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    @Keep
    public static final class PreferencesValue {
        private final String item;
        private final String date;
        private boolean isDeleted;

        public PreferencesValue(String item,  String date, boolean isDeleted) {
            this.item = item;
            this.date = date;
            this.isDeleted = isDeleted;
        }

        public final String getItem() {
            return item;
        }

        public final String getDate() {
            return date;
        }

        public final boolean isDeleted() {
            return isDeleted;
        }

        public final void setDeleted(boolean isDeleted) {
            this.isDeleted = isDeleted;
        }

        /**
         * Uses the same pattern as merge; the 'Z' is matched as a literal character, so the time
         * is read in the device's default time zone. Returns null when the string does not match,
         * for example an empty date.
         */
        public final Date getAsDate() {
            String dateString = getDate();
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            Date date = null;
            try {
                date = sf.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return date;
        }
    }

    /**
     * A missing key yields the JSON "[]" and so an empty list; the TypeToken keeps the element
     * type so Gson builds PreferencesValue objects rather than maps.
     */
    public final ArrayList<PreferencesValue> getFromLocalPrefs(String prefKey) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return new ArrayList<>();
        }
        String pref = sharedPreferences.getString(prefKey, "[]");
        Type PreferencesListType = new TypeToken<ArrayList<PreferencesValue>>() {}.getType();
        return new GsonBuilder().create().fromJson(pref, PreferencesListType);
    }

    /**
     * Returns null when there is no activity, otherwise every key in the prefs file with its
     * value; getListPrefs uses the key set as the local lists to sync.
     */
    public final Map<String, ?> getAllLocalPrefs() {
        SharedPreferences sharedPreferences;
        sharedPreferences = activity != null ?
            activity.getSharedPreferences("prefs", Context.MODE_PRIVATE) : null;
        if (sharedPreferences == null) {
            return null;
        }
        return sharedPreferences.getAll();
    }

    /**
     * Builds the list stored under prefKey from the remote values and local entries, then
     * pushes it. remotePreferencesValues is modified in place and becomes the stored result.
     */
    public final void merge(String userId, String date, String prefKey, ArrayList<PreferencesValue> remotePreferencesValues) {
        final ArrayList<String> deletedItems = new ArrayList<>();
        // The first remote entry's stamp replaces the date argument; entries built by
        // fetchPrefsFromServer all carry the same stamp, so the argument is only used as given
        // when the remote list is empty.
        if (!remotePreferencesValues.isEmpty()) {
            date = remotePreferencesValues.get(0).getDate();
        }

        Date remoteDate = null;
        try {
            // If parsing fails, remoteDate stays null and the date-based pruning below removes
            // nothing.
            remoteDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        ArrayList<PreferencesValue> localPrefs = getFromLocalPrefs(prefKey);
        if (localPrefs != null) {
            try {
                // keeps the ParseException handler below valid for the compiler
                if (false) {
                    throw (ParseException) null;
                }
                if (date != null) {
                    // Drops local entries stamped strictly before the server's stamp: one stamped
                    // a second earlier is removed, one stamped at or after it stays.
                    for (Iterator<PreferencesValue> iterator = localPrefs.iterator(); iterator.hasNext();) {
                        PreferencesValue value = iterator.next();
                        if (remoteDate != null && value.getAsDate().before(remoteDate)) {
                            deletedItems.add(value.getItem());
                            iterator.remove();
                        }

                    }
                }

                if (remotePreferencesValues.size() > 0) {
                    // Applies local deletions to the remote list: for each local entry marked
                    // deleted, the first remote entry with the same item is removed.
                    for (int j = 0; j < localPrefs.size(); j++) {
                        String item = localPrefs.get(j).getItem();
                        boolean deleteInLocal = localPrefs.get(j).isDeleted();
                        for (int k = 0; k < remotePreferencesValues.size(); k++) {
                            if (Objects.equals(remotePreferencesValues.get(k).getItem(), item) && deleteInLocal) {
                                remotePreferencesValues.remove(remotePreferencesValues.get(k));
                                break;
                            }
                        }
                    }
                }

                // Remote entries win on a shared item and keep their stamp. Example: remote [a, b]
                // and local [a marked deleted, c], both stamped after the remote stamp: a is
                // removed from the remote list, then c is appended, leaving [b, c].
                for (int j = 0; j < localPrefs.size(); j++) {
                    String item = localPrefs.get(j).getItem();
                    // deleted items are not stored
                    if (localPrefs.get(j).isDeleted()) {
                        continue;
                    }
                    boolean isPresent = false;
                    for (int k = 0; k < remotePreferencesValues.size(); k++) {
                        if (Objects.equals(remotePreferencesValues.get(k).getItem(), item)) {
                            isPresent = true;
                            break;
                        }
                    }
                    if (!isPresent) {
                        remotePreferencesValues.add(localPrefs.get(j));
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The merged list replaces the local one before the push, because pushPrefsToServer reads
        // the list back from storage.
        String toStore = new Gson().toJson(remotePreferencesValues);
        updateLocalPrefs(prefKey, toStore);
        pushPrefsToServer(userId, prefKey);
    }

    /**
     * The response content is Base64 of a UTF-8 JSON array of item strings. Every item is stamped
     * with time and marked not deleted before merging into prefKey.
     */
    public final void fetchPrefsFromServer(final String time, final String prefKey, final MilerenApplication application) {
        PreferenceAPIManager preferenceAPIManager = new PreferenceAPIManager(application);
        // The Realm is opened only to find the signed-in user. The id is copied into uid before
        // the finally block closes the Realm, and the callback reads only that copy.
        Realm realm = Realm.getInstance(application.getRealmDB().buildRealmConfiguration());
        try {
            SignInResponse signInResponse = realm.where(SignInResponse.class).findFirst();
            if (signInResponse == null) {
                Log.w("Prefs", "Unable to sync prefs for unknown user");
                return;
            }
            String uid = signInResponse.getUserId();
            preferenceAPIManager.getPreference(uid, prefKey, new Callback<PreferenceResponse>() {
                @Override
                public void onResponse(Call<PreferenceResponse> call, Response<PreferenceResponse> response) {
                    // Unsuccessful responses and empty bodies are ignored, so the local list stays
                    // unchanged and is not pushed.
                    if (response.isSuccessful()) {
                        Log.d("Prefs", "isSuccessful from server");
                        if (response.body() != null) {
                            Gson gson = new GsonBuilder().create();
                            byte[] decoded = Base64.decode(response.body().getContent(), Base64.NO_WRAP);
                            Type PreferencesValueListType = new TypeToken<ArrayList<String>>() {
                            }.getType();
                            ArrayList<String> remotePrefsList = gson.fromJson(new String(decoded, StandardCharsets.UTF_8), PreferencesValueListType);
                            ArrayList<PreferencesValue> remotePrefsListObj = new ArrayList<>();

                            // Items from the server carry no stamp of their own, so each one gets
                            // the key's server timestamp, which merge compares with the local
                            // stamps.
                            for (int j = 0; j < remotePrefsList.size(); j++) {
                                remotePrefsListObj.add(new PreferencesValue(remotePrefsList.get(j), time, false));
                            }
                            merge(uid, time, prefKey, remotePrefsListObj);
                        }
                    }
                }

                @Override
                public void onFailure(Call<PreferenceResponse> call, Throwable t) {
                    // A failed fetch leaves the local list untouched and pushes nothing.
                    t.toString();
                }
            });
        } finally {
            realm.close();
        }
    }

    /**
     * Runs a full sync: clears needsToSync, lists the keys the server holds, fetches and merges
     * each of them, then merges and pushes each key that exists only locally.
     */
    public final void getListPrefs(MilerenApplication application) {
        needsToSync = false;
        PreferenceAPIManager preferenceAPIManager = new PreferenceAPIManager(application);
        Realm realm = Realm.getInstance(application.getRealmDB().buildRealmConfiguration());
        try {
            SignInResponse signInResponse = realm.where(SignInResponse.class).findFirst();
            if (signInResponse == null) {
                Log.w("Prefs", "Unable to sync prefs for unknown user");
                return;
            }
            String uid = signInResponse.getUserId();
            Log.d("Prefs", "fetch prefs");
            preferenceAPIManager.listPreferences(uid, new Callback<ArrayList<ListPreferenceResponse>>() {
                @Override
                public void onResponse(Call<ArrayList<ListPreferenceResponse>> call, Response<ArrayList<ListPreferenceResponse>> response) {
                    ArrayList<ListPreferenceResponse> result = new ArrayList<>();
                    if (response.isSuccessful()) {
                        Log.d("Prefs", "isSuccessful");
                        result.addAll(response.body());
                        Map<String, ?> allPrefs = getAllLocalPrefs();
                        // Each key the server returns is removed from this set as it is fetched,
                        // so what remains are the keys held only locally.
                        Set<String> prefsToSave = allPrefs.keySet();

                        if (result.size() > 0) {
                            for (int i = 0; i < response.body().size(); i++) {
                                prefsToSave.remove(response.body().get(i).getType());
                                // Each fetch is its own request, so the merges for server keys run
                                // in their callbacks and can finish after the local-only merges
                                // below.
                                fetchPrefsFromServer(response.body().get(i).getTimestamp(), response.body().get(i).getType(), application);
                            }
                        }
                        // then merge and push the local prefs the server does not list
                        for (int i = 0; i < prefsToSave.size(); i++) {
                            // The server holds no stamp for these lists, so it is empty. merge then
                            // parses nothing, and no local entry is dropped by date.
                            String timestamp = "";
                            merge(uid, timestamp, new ArrayList<>(prefsToSave).get(i), new ArrayList<>());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<ListPreferenceResponse>> call, Throwable t) {
                    Log.d("Prefs", "failed");
                    t.toString();
                }
            });
        } finally {
            realm.close();
        }
    }

    /**
     * Encodes the UTF-8 bytes as Base64 without line breaks, the form fetchPrefsFromServer
     * decodes; for example "[]" becomes "W10=".
     */
    public final String encoder(String data) {
        byte toParse[] = data.getBytes(StandardCharsets.UTF_8);
        return Base64.encodeToString(toParse, Base64.NO_WRAP);
    }

    /**
     * Sends only the item strings of the stored list, without dates or deleted flags, as a Base64
     * JSON array. needsToSync is cleared on any response, successful or not, and also on failure.
     */
    public final void pushPrefsToServer(String uid, String key) {
        PreferenceAPIManager preferenceAPIManager = new PreferenceAPIManager(activity.getMilerenApplication());
        Gson gson = new Gson();
        ArrayList<String> prefList = new ArrayList<>();
        ArrayList<PreferencesValue> localPreferences = getFromLocalPrefs(key);
        for (int i = 0; i < localPreferences.size(); i++) {
            prefList.add(localPreferences.get(i).getItem());
        }
        String updated = gson.toJson(prefList);
        preferenceAPIManager.setPreference(uid, key,
                encoder(updated), new Callback<Void>() {
                   @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                       Log.d("Prefs", "push prefs okay");
                       needsToSync = false;
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Log.d("Prefs", "push prefs bad");
                        needsToSync = false;
                    }
        });
    }

    public final com.obvotec.mileren.mileren.MilerenActivity getActivity() {
        return activity;
    }

    public final void setActivity(com.obvotec.mileren.mileren.MilerenActivity activity) {
        this.activity = activity;
    }
}
