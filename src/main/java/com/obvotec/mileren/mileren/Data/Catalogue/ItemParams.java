package com.obvotec.mileren.mileren.Data.Catalogue;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * A catalogue item's "Platforms" settings: Visibility "Hide" keeps the item out of the app
 * (CatalogueItem.shouldHide).
 */
public class ItemParams extends RealmObject {
    /**
     * This reads the JSON key "Visibility" and is null when the key is absent.
     */
    @SerializedName("Visibility")
    private String visibility;

    public String getVisibility() {
        return visibility;
    }
}
