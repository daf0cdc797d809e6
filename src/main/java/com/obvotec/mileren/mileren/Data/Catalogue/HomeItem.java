/*
 * Models one section of a home screen stored in Realm: a title, a source with params and a filter,
 * a list of sort options, and the entries Gson reads from the "items" key into defaultItems. A
 * second list, items, is transient and starts empty; nothing in this class adds to it, and callers
 * get it through getItems and can change it in place. The constructor sets every string field to
 * empty and gives sort and items new empty RealmLists.
 */
package com.obvotec.mileren.mileren.Data.Catalogue;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.com_obvotec_mileren_mileren_Data_Catalogue_HomeItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.google.gson.annotations.SerializedName;

import sorting.SortOption;

public class HomeItem extends RealmObject implements com_obvotec_mileren_mileren_Data_Catalogue_HomeItemRealmProxyInterface, Serializable {
    public static final Companion Companion = new Companion(null);
    @SerializedName("title")
    private String title;
    @SerializedName("source")
    private String source;
    @SerializedName("params")
    private String params;
    @SerializedName("filter")
    private String filter;
    @SerializedName("sort")
    private RealmList<SortOption> sort;
    @SerializedName("items")
    private RealmList<HomeItemEntry> defaultItems;
    /**
     * Marking this list transient keeps it out of Java serialization and out of Gson, which skips
     * transient fields by default, so JSON "items" lands only in defaultItems.
     */
    private transient RealmList<HomeItemEntry> items;

    @Override
    public String realmGet$title() {
        return this.title;
    }

    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public String realmGet$source() {
        return this.source;
    }

    public void realmSet$source(String source) {
        this.source = source;
    }

    @Override
    public String realmGet$params() {
        return this.params;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setSort(RealmList sort) {
        this.sort = sort;
    }

    @Override
    public RealmList realmGet$defaultItems() {
        return this.defaultItems;
    }

    public HomeItem() {

        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        String empty = "";
        this.realmSet$title(empty);
        this.realmSet$source(empty);
        this.setFilter(empty);
        this.setParams(empty);
        this.setSort(new RealmList());
        // items is assigned directly rather than through an accessor, and it is the list getItems
        // returns; defaultItems gets no value here, so on an unmanaged instance it stays null
        // until Gson sets it.
        this.items = new RealmList();
    }

    public void setParams(String params) {
        this.params = params;
    }

    public final String getTitle() {
        return realmGet$title();
    }

    public final String getParams() {
        return realmGet$params();
    }

    public final RealmList<HomeItemEntry> getItems() {
        return this.items;
    }

    public final String getSource() {
        return realmGet$source();
    }

    @Override
    public String realmGet$filter() {
        return this.filter;
    }

    @Override
    public RealmList realmGet$sort() {
        return this.sort;
    }

    public final String getFilter() {
        return this.realmGet$filter();
    }

    public final RealmList<SortOption> getSort() {
        return this.realmGet$sort();
    }

    public final RealmList<HomeItemEntry> getDefaultItems() {
        return this.realmGet$defaultItems();
    }

    /**
     * Empty holder with a private constructor; the public constructor taking a
     * DefaultConstructorMarker lets the static Companion field be built with null.
     */
    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
