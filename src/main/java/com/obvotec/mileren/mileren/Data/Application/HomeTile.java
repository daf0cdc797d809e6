/*
 * Persists one tile record through Realm: seven strings plus an optional HomeTileImage, and three
 * public string constants. Every getter and setter goes through the realmGet$/realmSet$ accessors
 * rather than the fields, so a managed Realm proxy subclass can replace them with database reads
 * and writes, while an unmanaged object just uses the plain fields. The public setters for the
 * non-null strings reject null, while empty and image may be null. hasItems asks a HomeViewModel
 * for the tile's items.
 */
package com.obvotec.mileren.mileren.Data.Application;

import androidx.annotation.Keep;

import io.realm.RealmObject;
import io.realm.com_obvotec_mileren_mileren_Data_Application_HomeTileRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.home.HomeViewModel;

@Keep
public class HomeTile extends RealmObject implements Serializable, com_obvotec_mileren_mileren_Data_Application_HomeTileRealmProxyInterface {

    /**
     * Companion declares no members, so this instance carries no state or behaviour.
     */
    public static final Companion Companion = new Companion(null);

    public static final String DETAIL_TILE = "detail-cell";
    public static final String LIST_TILE = "list-cell";
    public static final String TITLE_TILE = "title-cell";

    private String action;

    private String area;

    private String detail;

    /**
     * Unlike the other strings, the constructor gives empty no default, so it stays null until
     * set.
     */
    private String empty;

    /**
     * Also left null by the constructor, so getImage can return null.
     */
    private HomeTileImage image;

    private String ref;

    private String title;

    private String type;

    public HomeTile() {
        // Managed proxies need their Realm context before any field is set.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Defaults each of these six strings to "", so their getters return non-null on a fresh
        // object; empty and image stay null.
        realmSet$area("");
        realmSet$title("");
        realmSet$detail("");
        realmSet$type("");
        realmSet$action("");
        realmSet$ref("");
    }

    /**
     * Getters read through realmGet$ so that a managed proxy can return the stored value instead
     * of the Java field.
     */
    public final String getAction() {
        return realmGet$action();
    }

    public final String getArea() {
        return realmGet$area();
    }

    public final String getDetail() {
        return realmGet$detail();
    }

    public final String getEmpty() {
        return realmGet$empty();
    }

    public final HomeTileImage getImage() {
        return realmGet$image();
    }

    public final String getRef() {
        return realmGet$ref();
    }

    public final String getTitle() {
        return realmGet$title();
    }

    public final String getType() {
        return realmGet$type();
    }

    /**
     * Throws if model is null. True when model.getTileItems(this) has at least one item.
     */
    public final boolean hasItems(HomeViewModel model) {
        Intrinsics.checkNotNullParameter(model, "model");
        // The result depends entirely on the view model's lookup for this tile: an empty list
        // yields false.
        return !model.getTileItems(this).isEmpty();
    }

    /**
     * These accessors touch only the Java field; a managed proxy overrides them to use the
     * database.
     */
    @Override
    public String realmGet$action() {
        return this.action;
    }

    @Override
    public String realmGet$area() {
        return this.area;
    }

    @Override
    public String realmGet$detail() {
        return this.detail;
    }

    @Override
    public String realmGet$empty() {
        return this.empty;
    }

    @Override
    public HomeTileImage realmGet$image() {
        return this.image;
    }

    @Override
    public String realmGet$ref() {
        return this.ref;
    }

    @Override
    public String realmGet$title() {
        return this.title;
    }

    @Override
    public String realmGet$type() {
        return this.type;
    }

    /**
     * No null check here; only the public setters for action, area, detail, ref, title and type
     * enforce non-null.
     */
    public void realmSet$action(String str) {
        this.action = str;
    }

    public void realmSet$area(String str) {
        this.area = str;
    }

    public void realmSet$detail(String str) {
        this.detail = str;
    }

    public void realmSet$empty(String str) {
        this.empty = str;
    }

    public void realmSet$image(HomeTileImage homeTileImage) {
        this.image = homeTileImage;
    }

    public void realmSet$ref(String str) {
        this.ref = str;
    }

    public void realmSet$title(String str) {
        this.title = str;
    }

    public void realmSet$type(String str) {
        this.type = str;
    }

    public final void setAction(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        realmSet$action(str);
    }

    public final void setArea(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        realmSet$area(str);
    }

    public final void setDetail(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        realmSet$detail(str);
    }

    /**
     * Accepts null, which matches the field's null default.
     */
    public final void setEmpty(String str) {
        realmSet$empty(str);
    }

    /**
     * Accepts null, so a tile can have its image cleared.
     */
    public final void setImage(HomeTileImage homeTileImage) {
        realmSet$image(homeTileImage);
    }

    public final void setRef(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        realmSet$ref(str);
    }

    public final void setTitle(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        realmSet$title(str);
    }

    public final void setType(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        realmSet$type(str);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Public entry that takes an unused marker argument only to reach the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
