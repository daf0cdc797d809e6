/*
 * Turns the loaded application config into home screen content. buildRows makes one row per
 * configured home item through buildRow, which fills the row from the catalogue service or from
 * the item's default entries, depending on its source string. getTileItems does the same for a
 * tile, reading the source from the host of the tile's action URI; for the system host it builds
 * the config row with the requested title instead. getTiles picks the tile set that matches the
 * user's sign-in state, and loadRows publishes built rows through the rows LiveData, the only
 * state the model keeps.
 */
package app.home;

import android.app.Application;
import android.net.Uri;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import kotlin.NoWhenBranchMatchedException;

import com.obvotec.mileren.mileren.MilerenApplication;
import com.obvotec.mileren.mileren.Data.Application.ApplicationConfig;
import com.obvotec.mileren.mileren.Data.Application.HomeTile;
import com.obvotec.mileren.mileren.Data.Application.HomeTileSet;
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem;
import com.obvotec.mileren.mileren.Data.Catalogue.HomeItem;
import com.obvotec.mileren.mileren.Data.Catalogue.HomeItemEntry;
import com.obvotec.mileren.mileren.HomeActivity.HomeFragment.HomeItemRow;

import kotlin.collections.CollectionsKt;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Builds home rows and tiles from the application config. The application must be an
 * MilerenApplication, because every method casts it.
 */
public final class HomeViewModel extends AndroidViewModel {

    public static final Companion Companion = new Companion(null);

    /**
     * Log tag for the error written when a tile action matches no known source.
     */
    private static final String TAG;

    /**
     * Stays unset until loadRows runs; each call replaces the whole list.
     */
    private final MutableLiveData<List<HomeItemRow>> rows = new MutableLiveData<>();

    static {
        TAG = "HomeViewModel";
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public HomeViewModel(Application application) {
        super(application);
    }

    /**
     * Copies title and sort type into a new row, then fills entries by source. dynamic fetches
     * with the item's filter, catalogue passes filter and params as the two arguments, and static
     * copies the default entries only while signed in. Any other source, or static while signed
     * out, returns a row with no entries rather than null.
     */
    public final HomeItemRow buildRow(HomeItem homeItem) {
        Application application = getApplication();
        MilerenApplication milerenApplication = (MilerenApplication) application;
        HomeItemRow homeItemRow = new HomeItemRow();
        homeItemRow.setTitle(homeItem.getTitle());
        homeItemRow.setSortType(homeItem.getSort());
        String source = homeItem.getSource();
        // Matching tests the hash code first and then equals on that branch, so a different string
        // with a colliding hash still ends with the empty row.
        int hashCode = source.hashCode();
        if (hashCode != -892481938) {
            if (hashCode != 1455934569) {
                if (hashCode == 2124767295 && source.equals("dynamic")) {
                    List<CatalogueItem> catalogueItems = milerenApplication.getCatalogueService().fetchItems("dynamic", homeItem.getFilter());
                    Iterator<CatalogueItem> it = catalogueItems.iterator();
                    while (it.hasNext()) {
                        homeItemRow.getItems().add(((CatalogueItem) it.next()).toHomeItemEntry());
                    }
                }
            } else if (source.equals("catalogue")) {
                List<CatalogueItem> catalogueItems = milerenApplication.getCatalogueService().fetchItems(homeItem.getFilter(), homeItem.getParams());
                Iterator<CatalogueItem> it2 = catalogueItems.iterator();
                while (it2.hasNext()) {
                    homeItemRow.getItems().add(((CatalogueItem) it2.next()).toHomeItemEntry());
                }
            }
        } else if (source.equals("static") && milerenApplication.getUserProfileService().isSignedIn()) {
            RealmList<HomeItemEntry> defaultItems = homeItem.getDefaultItems();
            Intrinsics.checkNotNull(defaultItems);
            Iterator<HomeItemEntry> it3 = defaultItems.iterator();
            while (it3.hasNext()) {
                homeItemRow.getItems().add(it3.next());
            }
        }
        return homeItemRow;
    }

    /**
     * Builds the row of the first configured item whose title equals name, so duplicate titles
     * resolve to the earlier item; returns null when no title matches. The config is reloaded on
     * every call, and a null config or item list throws.
     */
    public final HomeItemRow buildRowByName(String name) {
        Application application = getApplication();
        MilerenApplication milerenApplication = (MilerenApplication) application;
        Log.d("ITEMS", name);
        ApplicationConfig applicationConfig = milerenApplication.loadConfig();
        Intrinsics.checkNotNull(applicationConfig);
        List<HomeItem> items = applicationConfig.getItems();
        Intrinsics.checkNotNull(items);
        Iterator<HomeItem> it = items.iterator();
        while (true) {
            if (!it.hasNext()) {
                return null;
            }
            HomeItem next = it.next();
            if (Intrinsics.areEqual(((HomeItem) next).getTitle(), name)) {
                HomeItem homeItem = next;
                if (homeItem != null) {
                    return buildRow(homeItem);
                }
                return null;
            }
        }
    }

    /**
     * One row per configured item, in config order, so an empty item list gives an empty result; a
     * null config, item list or item throws.
     */
    public final List<HomeItemRow> buildRows() {
        Application application = getApplication();
        ApplicationConfig applicationConfig = ((MilerenApplication) application).loadConfig();
        Intrinsics.checkNotNull(applicationConfig);
        List<HomeItem> items = applicationConfig.getItems();
        Intrinsics.checkNotNull(items);
        // The capacity hint is the item count, or 10 if the list is not a Collection.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
        for (HomeItem homeItem : items) {
            Intrinsics.checkNotNull(homeItem);
            arrayList.add(buildRow(homeItem));
        }
        return arrayList;
    }

    /**
     * Host picks the source and the query parameters supply its arguments. For example, host
     * dynamic with filter=new calls fetchItems("dynamic", "new"), and host catalogue with
     * name=music calls fetchItems("category", "music"). Host system with a name builds the config
     * row with that title, sorts it and returns its entries, or an empty list if no title matches.
     */
    public final List<HomeItemEntry> getTileItems(HomeTile tile) {
        Uri uri = Uri.parse(tile.getAction());
        Application application = getApplication();
        MilerenApplication milerenApplication = (MilerenApplication) application;
        // getQueryParameter returns null for an absent parameter, and that null is passed to
        // fetchItems unchanged.
        String name = uri.getQueryParameter("name");
        String filter = uri.getQueryParameter("filter");
        String host = uri.getHost();
        if (host != null) {
            switch (host.hashCode()) {
                case -892481938:
                    if (host.equals("static")) {
                        List<CatalogueItem> catalogueItems = milerenApplication.getCatalogueService().fetchItems("static", filter);
                        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(catalogueItems, 10));
                        Iterator<CatalogueItem> it = catalogueItems.iterator();
                        while (it.hasNext()) {
                            arrayList.add(((CatalogueItem) it.next()).toHomeItemEntry());
                        }
                        return arrayList;
                    }
                    break;
                case -887328209:
                    if (host.equals("system") && name != null) {
                        HomeItemRow row = buildRowByName(name);
                        if (row != null) {
                            row.applySort();
                            return row.getItems();
                        }
                        return CollectionsKt.emptyList();
                    }
                    break;
                case 1455934569:
                    if (host.equals("catalogue")) {
                        List<CatalogueItem> catalogueItems = milerenApplication.getCatalogueService().fetchItems("category", name);
                        ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(catalogueItems, 10));
                        Iterator<CatalogueItem> it2 = catalogueItems.iterator();
                        while (it2.hasNext()) {
                            arrayList2.add(((CatalogueItem) it2.next()).toHomeItemEntry());
                        }
                        return arrayList2;
                    }
                    break;
                case 2124767295:
                    if (host.equals("dynamic")) {
                        List<CatalogueItem> catalogueItems = milerenApplication.getCatalogueService().fetchItems("dynamic", filter);
                        ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(catalogueItems, 10));
                        Iterator<CatalogueItem> it3 = catalogueItems.iterator();
                        while (it3.hasNext()) {
                            arrayList3.add(((CatalogueItem) it3.next()).toHomeItemEntry());
                        }
                        return arrayList3;
                    }
                    break;
            }
        }
        // Reached for a null or unknown host and for system without a name; the caller gets an
        // empty list, never null.
        Log.e(TAG, "Unable to build items for tile with action " + tile.getAction());
        return CollectionsKt.emptyList();
    }

    /**
     * The same instance on every call, so observers attached once see every later loadRows.
     */
    public final MutableLiveData<List<HomeItemRow>> getRows() {
        return this.rows;
    }

    /**
     * Returns the tiles of the first set named authenticated or unauthenticated, chosen by sign-in
     * state. A null config throws; no tile sets, no set with that name, or null tiles in the match
     * all give an empty list.
     */
    public final List<HomeTile> getTiles() {
        List<HomeTile> tiles;
        HomeTileSet tileSet;
        Object candidate;
        Application application = getApplication();
        MilerenApplication milerenApplication = (MilerenApplication) application;
        boolean isSignedIn = milerenApplication.getUserProfileService().isSignedIn();
        String str;
        if (isSignedIn) {
            str = "authenticated";
        } else {
            if (isSignedIn) {
                throw new NoWhenBranchMatchedException();
            }
            str = "unauthenticated";
        }
        ApplicationConfig applicationConfig = milerenApplication.loadConfig();
        Intrinsics.checkNotNull(applicationConfig);
        List<HomeTileSet> tileSets = applicationConfig.getTiles();
        if (tileSets != null) {
            Iterator<HomeTileSet> it = tileSets.iterator();
            while (true) {
                if (it.hasNext()) {
                    candidate = it.next();
                    if (Intrinsics.areEqual(((HomeTileSet) candidate).getName(), str)) {
                        break;
                    }
                } else {
                    candidate = null;
                    break;
                }
            }
            tileSet = (HomeTileSet) candidate;
        } else {
            tileSet = null;
        }
        if (tileSet != null && (tiles = tileSet.getTiles()) != null) {
            return tiles;
        }
        return CollectionsKt.emptyList();
    }

    /**
     * Runs the whole build on the calling thread; LiveData.setValue requires the main thread, so
     * config loads and catalogue fetches run there too.
     */
    public final void loadRows() {
        this.rows.setValue(buildRows());
    }
}
