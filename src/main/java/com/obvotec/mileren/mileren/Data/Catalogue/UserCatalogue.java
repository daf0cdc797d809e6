/*
 * A Realm-persisted catalogue for the user, also filled from JSON, holding categories, catalogue
 * items and an id. Reads and writes go through the realmGet$/realmSet$ accessors, which a Realm
 * proxy subclass can override to reach stored data instead of the plain fields.
 */
package com.obvotec.mileren.mileren.Data.Catalogue;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.com_obvotec_mileren_mileren_Data_Catalogue_UserCatalogueRealmProxyInterface;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

@RealmClass
public class UserCatalogue implements Serializable, RealmModel, com_obvotec_mileren_mileren_Data_Catalogue_UserCatalogueRealmProxyInterface {
    @SerializedName("Categories")
    private RealmList<Category> categories;
    private String id;
    @SerializedName("Items")
    public RealmList<CatalogueItem> items;

    /**
     * When the instance is a Realm proxy, the object context must be injected first. Only then can
     * the following realmSet$ calls reach the proxy's storage. id starts as "" and categories as
     * an empty list, while items is left unset.
     */
    public UserCatalogue() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id("");
        realmSet$categories(new RealmList());
    }

    public final RealmList<Category> getCategories() {
        return realmGet$categories();
    }

    @Override
    public RealmList realmGet$categories() {
        return this.categories;
    }

    @Override
    public String realmGet$id() {
        return this.id;
    }

    @Override
    public RealmList realmGet$items() {
        return this.items;
    }

    /**
     * items has no default, so reading it before Gson or Realm supplies a list throws
     * UninitializedPropertyAccessException naming "items" instead of returning null.
     */
    public final RealmList<CatalogueItem> getItems() {
        RealmList realmGet$items = realmGet$items();
        if (realmGet$items != null) {
            return realmGet$items;
        }
        Intrinsics.throwUninitializedPropertyAccessException("items");
        return null;
    }

    public void realmSet$categories(RealmList realmList) {
        this.categories = realmList;
    }

    public void realmSet$id(String str) {
        this.id = str;
    }
}
