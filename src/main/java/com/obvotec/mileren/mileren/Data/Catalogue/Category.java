/*
 * Describes a catalogue category as a Realm-persisted object that Gson fills from JSON, with each
 * @SerializedName key mapping the server's capitalised name onto a field. Reads go through the
 * realmGet$ accessors, so a Realm-managed proxy can supply stored values in place of the plain
 * fields. The primary key has no JSON key and is written separately through its setters.
 */
package com.obvotec.mileren.mileren.Data.Catalogue;

import io.realm.RealmObject;
import io.realm.com_obvotec_mileren_mileren_Data_Catalogue_CategoryRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public class Category extends RealmObject implements Serializable, com_obvotec_mileren_mileren_Data_Catalogue_CategoryRealmProxyInterface {

    @SerializedName("Id")
    private String id;
    @SerializedName("Name")
    private String name;
    @SerializedName("Description")
    private String description;
    @SerializedName("CreatedOn")
    private String createdDate;
    @SerializedName("ModifiedOn")
    private String modifiedDate;
    @SerializedName("ThumbnailUrl")
    private String ThumbnailUrl;
    @SerializedName("ShowContentInCatalogue")
    private boolean showInCatalogue;
    @SerializedName("Index")
    private String index;

    @PrimaryKey
    private String primaryKey;

    public final void setPrimaryKeyChecked(String p) {
        Intrinsics.checkNotNullParameter(p, "primaryKey");
        setPrimaryKey(p);
    }

    /**
     * Realm proxy subclasses also run this constructor; the check binds such an instance to its
     * Realm context, while a plain new Category skips it.
     */
    public Category() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    public final String getName() {
        return realmGet$name();
    }

    @Override
    public String realmGet$modifiedDate() {
        return modifiedDate;
    }

    @Override
    public String realmGet$createdDate() {
        return createdDate;
    }

    @Override
    public String realmGet$ThumbnailUrl() {
        return ThumbnailUrl;
    }

    @Override
    public boolean realmGet$showInCatalogue() {
        return showInCatalogue;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    @Override
    public String realmGet$id() {
        return this.id;
    }

    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public String realmGet$index() {
        return index;
    }

    // Realm accessor for the primary key.
    @Override
    public String realmGet$primaryKey() {
        return primaryKey;
    }

    /**
     * Public getters call realmGet$id rather than reading id directly, so a managed proxy's
     * override is the one consulted.
     */
    public final String getId() {
        return realmGet$id();
    }
}
