package com.obvotec.mileren.mileren.Data.Application;

import com.obvotec.mileren.mileren.Data.Catalogue.HomeItem;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * The app's configuration document from the service registry (key/value store, key
 * "<app_id>/config"): the home tabs, tile sets and item rows and the display switches. The JSON
 * keys are the field names.
 */
public class ApplicationConfig extends RealmObject {
    private boolean editProfile;
    /**
     * The fields have no initialisers. A key absent from the document leaves its list null and its
     * switch false.
     */
    private RealmList<HomeTileSet> tiles;
    private RealmList<String> tabs;
    private RealmList<HomeItem> items;
    private boolean showEmptyTiles;
    private boolean shadowCards;
    /**
     * empty is kept as the document gives it, and nothing in this class interprets it.
     */
    private String empty;

    public boolean getEditProfile() {
        return editProfile;
    }

    public RealmList<HomeTileSet> getTiles() {
        return tiles;
    }

    public RealmList<String> getTabs() {
        return tabs;
    }

    public RealmList<HomeItem> getItems() {
        return items;
    }

    public boolean getShowEmptyTiles() {
        return showEmptyTiles;
    }

    public boolean getShadowCards() {
        return shadowCards;
    }

    public String getEmpty() {
        return empty;
    }
}
