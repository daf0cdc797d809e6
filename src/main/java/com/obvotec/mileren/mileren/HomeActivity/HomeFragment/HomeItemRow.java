/*
 * Holds one titled row of home entries together with the sort options read from the "sort" key.
 * applySort sorts the items list in place, once per option, in option order. Each option picks the
 * modified-date, priority or created-date comparator, and an ascending value of "false" reverses
 * the result. Callers that keep the list from getItems see the reordered contents.
 */
package com.obvotec.mileren.mileren.HomeActivity.HomeFragment;

import com.obvotec.mileren.mileren.Data.Catalogue.HomeItemEntry;

import kotlin.collections.CollectionsKt;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

import sorting.SortOption;

import com.google.gson.annotations.SerializedName;

public final class HomeItemRow {
    private String title;
    @SerializedName("sort")
    private RealmList<SortOption> sortType = new RealmList<>();
    private ArrayList<HomeItemEntry> items = new ArrayList<>();

    public final void applySort() {
        // entry always points at this.items, so each sort and reverse changes the row's own list
        // in place.
        ArrayList entry = this.items;
        if (this.sortType.size() > 0) {
            Comparator<HomeItemEntry> byModified = (e1, e2) -> compareByModified(e1, e2);
            Comparator<HomeItemEntry> forPriority = (e1, e2) -> compareForPriority(e1, e2);
            Comparator<HomeItemEntry> byCreated = (e1, e2) -> compareByCreated(e1, e2);
            // Every option re-sorts the whole list, so the last option decides the final order.
            // With options [priority, modified with "false"], items end up sorted by modified
            // date, newest first.
            int size = this.sortType.size();
            for (int i = 0; i < size; i++) {
                SortOption option = this.sortType.get(i);
                String ascending = null;
                String sortBy;
                if (option != null) {
                    sortBy = option.getSortBy();
                } else {
                    sortBy = null;
                }
                SortOption option1 = this.sortType.get(i);
                if (option1 != null) {
                    ascending = option1.getAscending();
                }
                // A null option or a null sortBy throws here. Passes already applied stay applied,
                // and the remaining options are skipped.
                Intrinsics.checkNotNull(sortBy);
                // Matching is exact and case-sensitive. An unknown sortBy leaves the order
                // unchanged, but an ascending value of "false" still reverses it.
                if (Intrinsics.areEqual(sortBy, "modified")) {
                    Collections.sort(entry, byModified);
                } else if (Intrinsics.areEqual(sortBy, "priority")) {
                    Collections.sort(entry, forPriority);
                } else if (Intrinsics.areEqual(sortBy, "created")) {
                    Collections.sort(entry, byCreated);
                }
                // Comparators order ascending; "false" means descending
                if (Intrinsics.areEqual(ascending, "false")) {
                    CollectionsKt.reverse(entry);
                }
                entry = this.items;
            }
        }
    }

    /**
     * Orders ascending by modified time in milliseconds. A null entry or a null modified date
     * throws.
     */
    private static final int compareByModified(HomeItemEntry e1, HomeItemEntry e2) {
        Intrinsics.checkNotNull(e1);
        long time = e1.getModifiedDate().getTime();
        Intrinsics.checkNotNull(e2);
        return Intrinsics.compare(time, e2.getModifiedDate().getTime());
    }

    /**
     * Orders ascending by priority order. A null entry throws.
     */
    private static final int compareForPriority(HomeItemEntry e1, HomeItemEntry e2) {
        Intrinsics.checkNotNull(e1);
        int priority = e1.realmGet$priorityOrder();
        Intrinsics.checkNotNull(e2);
        return Intrinsics.compare(priority, e2.realmGet$priorityOrder());
    }

    /**
     * Same as compareByModified but uses the created date.
     */
    private static final int compareByCreated(HomeItemEntry e1, HomeItemEntry e2) {
        Intrinsics.checkNotNull(e1);
        long time = e1.getCreatedDate().getTime();
        Intrinsics.checkNotNull(e2);
        return Intrinsics.compare(time, e2.getCreatedDate().getTime());
    }




    /**
     * Returns the list itself, not a copy, so edits by the caller also change what applySort
     * sorts.
     */
    public final ArrayList<HomeItemEntry> getItems() {
        return this.items;
    }


    public final RealmList<SortOption> getSortType() {
        return this.sortType;
    }

    /**
     * Rejects null, so applySort can always call size() on sortType.
     */
    public final void setSortType(RealmList<SortOption> sortType) {
        Intrinsics.checkNotNullParameter(sortType, "<set-?>");
        this.sortType = sortType;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String str) {
        this.title = str;
    }
}
