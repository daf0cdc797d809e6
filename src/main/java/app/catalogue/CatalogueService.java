/*
 * Answers catalogue queries from the local Realm store and keeps that store in step with the
 * server. A sync fetches the user's catalogue through PapiEndpointService, drops items that ask to
 * be hidden, saves the rest through the application's RealmDB and then calls onSyncFinished.
 * startSync lets only one sync run at a time, so a request made while one runs just queues its
 * listener for that sync's result. onSyncFinished empties each listener queue before calling it,
 * tells done listeners last, then pushes statements and states through the cache services.
 * fetchItems reads stored items, drops non-directly-targeted ones (and, for some filters, those in
 * hidden categories) and sorts them by priority.
 */
package app.catalogue;

import android.util.Log;

import kotlin.TuplesKt;
import kotlin.Unit;

import com.obvotec.mileren.mileren.MilerenApplication;
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem;
import com.obvotec.mileren.mileren.Data.Catalogue.Category;
import com.obvotec.mileren.mileren.Data.Catalogue.UserCatalogue;
import com.obvotec.mileren.mileren.RealmStore;
import com.obvotec.mileren.mileren.services.PAPIEndpoint.PapiEndpointService;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.comparisons.ComparisonsKt;

import kotlin.jvm.functions.Function0;

import app.webserver.StateCacheService;
import app.webserver.StatementCacheService;

import auth.AuthFlow;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Response;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CatalogueService {

    public static final Companion Companion = new Companion(null);
    /**
     * Source of the Realm store, the user profile and the statement and state cache services.
     */
    private final MilerenApplication application;

    public CatalogueService(MilerenApplication application) {
        Intrinsics.checkNotNullParameter(application, "application");
        this.application = application;
    }

    /**
     * Keeps an item when it has no categories or when none of its category ids appears in list2,
     * the hidden-category ids built by fetchItems. For example, categories [a, b] with list2 [b]
     * drop the item, while [] or [c] keep it. Input order is kept.
     */
    private final List<CatalogueItem> filterVisible(List<? extends CatalogueItem> list, List<String> list2) {
        ArrayList arrayList = new ArrayList();
        for (CatalogueItem o : list) {
            RealmList<String> categories = o.getCategories();
            boolean z;

            z = categories.size() == 0;

            if (!z) {
                RealmList<String> categories2 = o.getCategories();
                // z turns true only when the loop passes every category without finding one in
                // list2.
                if (!(categories2 instanceof Collection) || !categories2.isEmpty()) {
                    Iterator<String> it = categories2.iterator();

                    while (true) {
                        if (!it.hasNext()) {
                            z = true;
                            break;
                        }
                        if (list2.contains(it.next())) {
                            z = false;
                            break;
                        }
                    }
                }
            }
            if (z) {
                arrayList.add(o);
            }
        }
        return arrayList;
    }

    /**
     * Turns a one-clause predicate of the form field op 'value' into a condition on the item
     * query. For example, "status == 'done'" becomes equalTo("completion", "done") and "status !=
     * 'done'" becomes notEqualTo. It returns null and logs a warning when the text does not match
     * the pattern or the field is not in fieldMap. An operator other than =, == or != also gives
     * null, without a log. Field and value must be word characters only, so a quoted value with
     * spaces fails to match.
     */
    private final RealmQuery<CatalogueItem> applyPredicate(RealmQuery<CatalogueItem> realmQuery, String str) {
        Pattern compile = Pattern.compile("^(\\w+)\\s*([!=]+)\\s*'(\\w+)'$");
        // Only status is accepted; on the item it is queried as completion.
        Map fieldMap = MapsKt.mapOf(TuplesKt.to("status", "completion"));
        Matcher matcher = compile.matcher(str);
        if (!matcher.matches()) {
            StringBuilder sb = new StringBuilder();
            sb.append("applyNSPredicate: Unable to parse predicate: ");
            sb.append(str);
            Log.w("CatalogueService", sb.toString());
            return null;
        }
        String group = matcher.group(1);
        String group2 = matcher.group(2);
        String group3 = matcher.group(3);
        String str2 = (String) fieldMap.get(group);
        if (str2 == null) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("applyNSPredicate: Unsupported field: ");
            sb2.append(group);
            Log.w("CatalogueService", sb2.toString());
            return null;
        }
        if (group2 != null) {
            // Each case re-checks with equals, since different strings can share a hash code.
            switch (group2.hashCode()) {
                case 1084:
                    if (!group2.equals("!=")) {
                        return null;
                    }
                    // != breaks out of the switch to the notEqualTo below.
                    break;
                case 1952:
                    if (!group2.equals("==")) {
                        return null;
                    }
                    return realmQuery.equalTo(str2, group3);
                case 61:
                    if (!group2.equals("=")) {
                        return null;
                    }
                    return realmQuery.equalTo(str2, group3);
                default:
                    return null;
            }
            return realmQuery.notEqualTo(str2, group3);
        }
        return null;
    }

    /**
     * Orders by priorityOrder from highest to lowest, so 1, 5, 3 become 5, 3, 1. sortedWith is
     * stable, so equal priorities keep their fetch order.
     */
    private final List<CatalogueItem> sortItems(List<? extends CatalogueItem> list) {
        return CollectionsKt.sortedWith(list, new CatalogueItemComparator());
    }

    /**
     * callBack.onFinished runs on failure and on an unsuccessful response (false), and after the
     * store reports the save (true).
     */
    public final void syncCatalogue(final Callback callBack) {
        Intrinsics.checkNotNullParameter(callBack, "callBack");
        new PapiEndpointService(this.application).getUserCatalogue(this.application.getUserProfileService().getUsername(), new retrofit2.Callback<UserCatalogue>() {

            @Override
            public void onFailure(retrofit2.Call<UserCatalogue> call, Throwable th) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(th, "t");
                Log.v("CATCALL", "FAIL");
                callBack.onFinished(false);
            }

            @Override
            public void onResponse(retrofit2.Call<UserCatalogue> call, Response<UserCatalogue> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                // A successful response must carry a body; checkNotNull throws when it is null.
                if (response.isSuccessful()) {
                    Log.v("CATCALL", "isSuccessful");
                    UserCatalogue catalogue = response.body();
                    ArrayList arrayList = new ArrayList();
                    Intrinsics.checkNotNull(catalogue);
                    // Each item's statusLabel is set from its displayType. Items whose
                    // shouldHide() is true are collected and removed only after the loop, so
                    // indexes stay valid while iterating.
                    int size = catalogue.getItems().size();
                    for (int i = 0; i < size; i++) {
                        Object obj = catalogue.getItems().get(i);
                        Intrinsics.checkNotNull(obj);
                        Object obj1 = catalogue.getItems().get(i);
                        Intrinsics.checkNotNull(obj1);
                        ((CatalogueItem) obj).setStatusLabel(((CatalogueItem) obj1).getDisplayType());
                        Object obj2 = catalogue.getItems().get(i);
                        Intrinsics.checkNotNull(obj2);
                        if (((CatalogueItem) obj2).shouldHide()) {
                            Object obj3 = catalogue.getItems().get(i);
                            Intrinsics.checkNotNull(obj3);
                            Log.v("CATCALL", "REMOVING " + ((CatalogueItem) obj3).getName());
                            Object obj4 = catalogue.getItems().get(i);
                            Intrinsics.checkNotNull(obj4);
                            arrayList.add(obj4);
                        }
                    }
                    catalogue.getItems().removeAll(arrayList);
                    getApplication(CatalogueService.this).getRealmDB().saveUserCatalogue(catalogue, new RealmStore.DataChangeCallback() {
                        @Override
                        public void onDataChanged() {
                            callBack.onFinished(true);
                        }
                    });
                    Log.v("CATCALL", "ENDED");
                    return;
                }
                callBack.onFinished(false);
            }
        });
    }

    /**
     * Returns stored items for a filter, sorted by priority. "mandatory" gives IsMandatory items
     * outside hidden categories. "category" gives items in the category named str2, without the
     * hidden-category check. "first" gives up to str2 items, parsed as an int (null or empty means
     * no limit). "dynamic" applies str2 as a predicate through applyPredicate. Any other filter,
     * or a category name with no match, gives an empty list. Every branch starts from items whose
     * targetingMode is not NotDirectlyTargeted.
     */
    public final List<CatalogueItem> fetchItems(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "filter");
        Realm realm = this.application.getRealmDB().getRealm();
        ArrayList arrayList = new ArrayList();
        RealmQuery itemQuery = realm.where(CatalogueItem.class).notEqualTo("targetingMode", "NotDirectlyTargeted");
        RealmQuery categoryQuery = realm.where(Category.class);
        Intrinsics.checkNotNullExpressionValue(categoryQuery, "this.where(T::class.java)");
        // Ids of categories marked not to show in the catalogue; filterVisible uses them to drop
        // items.
        RealmResults hiddenCategories = categoryQuery.equalTo("showInCatalogue", Boolean.valueOf(false)).findAll();
        Intrinsics.checkNotNullExpressionValue(hiddenCategories, "findAll(...)");
        ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(hiddenCategories, 10));
        Iterator it = hiddenCategories.iterator();
        while (it.hasNext()) {
            arrayList2.add(((Category) it.next()).getId());
        }
        // Switches on String.hashCode; each branch re-checks with equals before running.
        int hashCode = str.hashCode();
        if (hashCode != 2124767295) {
            if (hashCode != 97440432) {
                if (hashCode != 50511102) {
                    if (hashCode == -392910375 && str.equals("mandatory")) {
                        RealmQuery mandatoryQuery = itemQuery.equalTo("targetingMode", "IsMandatory");
                        RealmResults mandatoryItems = mandatoryQuery.findAll();
                        Intrinsics.checkNotNullExpressionValue(mandatoryItems, "findAll(...)");
                        arrayList.addAll(filterVisible(mandatoryItems, arrayList2));
                    }
                } else if (str.equals("category")) {
                    Category category = (Category) realm.where(Category.class).equalTo("name", str2).findFirst();
                    if (category != null) {
                        Iterator it2 = itemQuery.findAll().iterator();
                        while (it2.hasNext()) {
                            Object next = it2.next();
                            if (((CatalogueItem) next).getCategories().contains(category.getId())) {
                                arrayList.add(next);
                            }
                        }
                    }
                }
            } else if (str.equals("first")) {
                RealmQuery realmQuery = itemQuery.notEqualTo("targetingMode", "NotDirectlyTargeted");
                if (str2 != null && !str2.equals("")) {
                    // The limit applies before filterVisible, so a limit of 5 with two of those
                    // items in hidden categories returns three. A non-numeric str2 makes parseInt
                    // throw NumberFormatException.
                    realmQuery = realmQuery.limit(Integer.parseInt(str2));
                }
                RealmResults firstItems = realmQuery.findAll();
                Intrinsics.checkNotNullExpressionValue(firstItems, "findAll(...)");
                arrayList.addAll(filterVisible(firstItems, arrayList2));
            }
        } else if (str.equals("dynamic")) {
            Intrinsics.checkNotNull(itemQuery);
            // A null str2 throws here, and a predicate that applyPredicate rejects leaves the list
            // empty.
            Intrinsics.checkNotNull(str2);
            RealmQuery applyPredicate = applyPredicate(itemQuery, str2);
            if (applyPredicate != null) {
                arrayList.addAll(applyPredicate.findAll());
            }
        }
        return sortItems(arrayList);
    }

    /**
     * Returns the stored item with this id, or null when none is stored.
     */
    public final CatalogueItem getItemById(String str) {
        Intrinsics.checkNotNullParameter(str, "id");
        return (CatalogueItem) this.application.getRealmDB().getRealm().where(CatalogueItem.class).equalTo("id", str).findFirst();
    }

    /**
     * Hands syncStatements an action that, when invoked, syncs states with a completion that does
     * nothing.
     */
    public final void refreshCatalogue() {
        StatementCacheService statementCacheService = this.application.getStatementCacheService();
        StateCacheService stateCacheService = this.application.getStateCacheService();
        statementCacheService.syncStatements(new ExecuteAction(stateCacheService));
    }

    /**
     * Like refreshCatalogue, but the state sync's completion calls resultCallback.onResult when
     * resultCallback is non-null, and it always passes true.
     */
    public final void refreshCatalogueWithCallback(ResultCallback resultCallback) {
        StatementCacheService statementCacheService = this.application.getStatementCacheService();
        StateCacheService stateCacheService = this.application.getStateCacheService();
        statementCacheService.syncStatements(new NotifyAction(stateCacheService, resultCallback));
    }

    public interface Callback {
        void onFinished(boolean success);
    }

    // ---- Sync requests and their listeners. Every listener below is told once, about the next
    // catalogue sync to finish (the running one, if any), and then dropped. All run on the main
    // thread, where the PAPI and Realm callbacks arrive.

    private boolean syncRunning;
    /**
     * Set by the first successful sync and never cleared; ensureReady treats it like stored items.
     */
    private boolean synced;
    private final List<Listener> listeners = new ArrayList<>();
    /**
     * catalogueListeners and readyCallbacks are drained only by a successful sync, so after a
     * failure they wait for a later one.
     */
    private final List<CatalogueListener> catalogueListeners = new ArrayList<>();
    private final List<SyncListener> syncListeners = new ArrayList<>();
    private final List<DoneListener> doneListeners = new ArrayList<>();
    private final List<AuthFlow.ReadyCallback> readyCallbacks = new ArrayList<>();
    private SessionRefreshListener refreshListener;

    public interface Listener {
        void onSyncResult(boolean success);
    }

    public interface DoneListener {
        void onDone();
    }

    public interface SyncListener {
        void onSyncComplete(boolean status);
    }

    public interface PreferencesListener {
        void onLoaded();
    }

    public interface SessionRefreshListener {
        void onRefresh(boolean refresh);
    }

    /**
     * Starts a catalogue sync and tells listener its result.
     */
    public final void sync(SyncListener listener) {
        // A null listener still starts a sync, or joins the running one.
        if (listener != null) {
            syncListeners.add(listener);
        }
        startSync();
    }

    /**
     * Asks for a catalogue sync (a refresh); listener gets its result.
     */
    public final void addListener(Listener listener) {
        listeners.add(listener);
        startSync();
    }

    /**
     * Asks for a catalogue sync; listener is told when it brought a new catalogue.
     */
    public final void addListener(CatalogueListener listener) {
        catalogueListeners.add(listener);
        startSync();
    }

    /**
     * Told once the running sync has told all its listeners (including those added meanwhile); at
     * once when no sync is running.
     */
    public final void addDoneListener(DoneListener listener) {
        // notifying covers the stretch of onSyncFinished where syncRunning is already false but
        // listeners are still being called. A done listener added then is queued and told at the
        // end of that round.
        if (!syncRunning && !notifying) {
            listener.onDone();
            return;
        }
        doneListeners.add(listener);
    }

    /**
     * A screen whose data changed on the server (an event enrolment) waits for the catalogue to
     * be synced again; null withdraws it.
     */
    public final void setRefreshListener(SessionRefreshListener listener) {
        // Replaces any earlier listener, which is then never told; null does not stop a running
        // sync.
        refreshListener = listener;
        if (listener != null) {
            startSync();
        }
    }

    /**
     * Sends the learner's activity states to the LRS and reads them back (StateCacheService),
     * then tells listener. It is told also when that fails or nobody is signed in.
     */
    public final void syncPreferences(final PreferencesListener listener) {
        this.application.getStateCacheService().syncStates(() -> {
            listener.onLoaded();
            return Unit.INSTANCE;
        });
    }

    /**
     * A session exists when a user is signed in.
     */
    public final void checkSession(AuthFlow.ResultCallback callback) {
        callback.onResult(this.application.getUserProfileService().isSignedIn());
    }

    /**
     * callback runs once a catalogue is in the store: at once if one was synced or stored before,
     * else after the next successful sync (which this starts).
     */
    public final void ensureReady(AuthFlow.ReadyCallback callback) {
        // A catalogue already in the store counts as ready even when this instance never synced.
        if (synced || this.application.getRealmDB().getRealm().where(CatalogueItem.class).count() > 0) {
            callback.onReady();
            return;
        }
        readyCallbacks.add(callback);
        startSync();
    }

    /**
     * True while onSyncFinished tells every listener except the done listeners; see
     * addDoneListener.
     */
    private boolean notifying;

    /**
     * Coalesces requests: while a sync runs, a new request only has its queued listener, which the
     * running sync's result reaches.
     */
    private void startSync() {
        if (syncRunning) {
            return;
        }
        syncRunning = true;
        syncCatalogue(this::onSyncFinished);
    }

    /**
     * Runs as syncCatalogue's callback. syncRunning is cleared first, so a listener that asks for
     * another sync starts a new one. takeAll empties each queue before calling it, so listeners
     * added from callbacks wait for that next sync instead of hearing this result. On failure,
     * catalogue listeners and ready callbacks stay queued.
     */
    private void onSyncFinished(boolean success) {
        syncRunning = false;
        if (success) {
            synced = true;
        }
        notifying = true;
        for (SyncListener listener : takeAll(syncListeners)) {
            listener.onSyncComplete(success);
        }
        for (Listener listener : takeAll(listeners)) {
            listener.onSyncResult(success);
        }
        if (success) {
            for (CatalogueListener listener : takeAll(catalogueListeners)) {
                listener.onUpdated();
            }
            for (AuthFlow.ReadyCallback callback : takeAll(readyCallbacks)) {
                callback.onReady();
            }
        }
        // The refresh listener is cleared before it is called, so one that sets itself again stays
        // registered and starts a new sync.
        SessionRefreshListener sessionListener = refreshListener;
        refreshListener = null;
        if (sessionListener != null) {
            sessionListener.onRefresh(success);
        }
        // Cleared before done listeners run, so a done listener added from inside one is told at
        // once rather than queued.
        notifying = false;
        for (DoneListener listener : takeAll(doneListeners)) {
            listener.onDone();
        }
        // The learner's statements and states go to the LRS after each sync.
        refreshCatalogue();
    }

    /**
     * Copies and then clears list, so callbacks can add to it while the copy is iterated.
     */
    private static <T> List<T> takeAll(List<T> list) {
        List<T> taken = new ArrayList<>(list);
        list.clear();
        return taken;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Sorts by priorityOrder descending by comparing negated values. For example, 7 and 2 compare
     * as -7 and -2, so 7 comes first.
     */
    public static final class CatalogueItemComparator<T> implements Comparator {
        @Override
        public final int compare(Object t, Object t2) {
            return ComparisonsKt.compareValues(Long.valueOf(-((CatalogueItem) t).getPriorityOrder()), Long.valueOf(-((CatalogueItem) t2).getPriorityOrder()));
        }
    }

    public interface ResultCallback {
        void onResult(boolean z);
    }

    /**
     * When invoked, starts a state sync whose completion is NoOpAction.
     */
    static final class ExecuteAction extends Lambda implements Function0 {
        final StateCacheService $stateCacheService;

        ExecuteAction(StateCacheService stateCacheService) {
            super(0);
            this.$stateCacheService = stateCacheService;
        }

        public final void execute() {
            this.$stateCacheService.syncStates(NoOpAction.INSTANCE);
        }

        @Override
        public Object invoke() {
            execute();
            return Unit.INSTANCE;
        }
    }

    /**
     * Completion that does nothing; INSTANCE is shared.
     */
    static final class NoOpAction extends Lambda implements Function0 {
        public static final NoOpAction INSTANCE = new NoOpAction();

        NoOpAction() {
            super(0);
        }

        public final void doNothing() {
        }

        @Override
        public Object invoke() {
            doNothing();
            return Unit.INSTANCE;
        }
    }

    /**
     * When invoked, starts a state sync whose completion tells the result callback through
     * NotifyListenerAction.
     */
    static final class NotifyAction extends Lambda implements Function0 {
        final ResultCallback $callback;
        final StateCacheService $stateCacheService;

        NotifyAction(StateCacheService stateCacheService, ResultCallback resultCallback) {
            super(0);
            this.$stateCacheService = stateCacheService;
            this.$callback = resultCallback;
        }

        public final void execute() {
            this.$stateCacheService.syncStates(new NotifyListenerAction(this.$callback));
        }

        @Override
        public Object invoke() {
            execute();
            return Unit.INSTANCE;
        }
    }

    static final class NotifyListenerAction extends Lambda implements Function0 {
        final ResultCallback $callback;

        NotifyListenerAction(ResultCallback resultCallback) {
            super(0);
            this.$callback = resultCallback;
        }

        /**
         * Reports true regardless of how the state sync went; a null callback is skipped.
         */
        public final void notifyListener() {
            ResultCallback resultCallback = this.$callback;
            if (resultCallback != null) {
                Intrinsics.checkNotNull(resultCallback);
                resultCallback.onResult(true);
            }
        }

        @Override
        public Object invoke() {
            notifyListener();
            return Unit.INSTANCE;
        }
    }

    /**
     * Lets the anonymous retrofit callback in syncCatalogue reach the private application field.
     */
    public static final MilerenApplication getApplication(CatalogueService service) {
        return service.application;
    }
}
