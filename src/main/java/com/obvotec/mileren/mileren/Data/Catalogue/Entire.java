/*
 * Holds one entry of a catalogue structure in Realm: an item id, its position, the ids of
 * prerequisite items, how many of them are required, and a completion mode. Gson fills the
 * annotated fields, while primaryKey and ownerId carry no JSON key and are set by callers. The
 * constructor gives every string field and the list a non-null starting value, so an unmanaged
 * instance can be read before anything else is assigned.
 */
package com.obvotec.mileren.mileren.Data.Catalogue;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.com_obvotec_mileren_mileren_Data_Catalogue_EntireRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public class Entire extends RealmObject implements com_obvotec_mileren_mileren_Data_Catalogue_EntireRealmProxyInterface, Serializable {

    @SerializedName("ItemId")
    private String itemId;
    @SerializedName("Index")
    private int index;
    @SerializedName("PrerequisiteIDs")
    private RealmList<String> prerequisiteIDs;
    @SerializedName("IsRequiredForCompletion")
    private boolean isRequiredForCompletion;
    @SerializedName("RequiredPrereqCount")
    private int requiredPrereqCount;
    @SerializedName("CompletionMode")
    private String completionMode;
    private String primaryKey;
    private String ownerId;

    /**
     * Throws on null before storing the key; the label passed here is the one reported if the
     * check fails.
     */
    public final void setPrimaryKeyChecked(String primaryKey) {
        Intrinsics.checkNotNullParameter(primaryKey, "<set-?>");
        this.setPrimaryKey(primaryKey);
    }

    public final String getCompletionMode() {
        return realmGet$completionMode();
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setCompletionMode(String completionMode) {
        this.completionMode = completionMode;
    }

    public final String getItemId() {
        return realmGet$itemId();
    }

    /**
     * An index missing from the JSON stays at the int default of 0.
     */
    public final int getIndex() {
        return realmGet$index();
    }

    /**
     * Takes a raw RealmList, so element types are not checked here, yet getPrerequisiteIDs returns
     * it typed as a list of strings.
     */
    public void setPrerequisiteIDs(RealmList prerequisiteIDs) {
        this.prerequisiteIDs = prerequisiteIDs;
    }

    public final RealmList<String> getPrerequisiteIDs() {
        return realmGet$prerequisiteIDs();
    }

    /**
     * requiredPrereqCount comes straight from JSON; nothing in this class ties it to the size of
     * prerequisiteIDs.
     */
    public final int getRequiredPrereqCount() {
        return realmGet$requiredPrereqCount();
    }

    public final String getPrimaryKey() {
        return realmGet$primaryKey();
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public Entire() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // All four string fields share one empty string, which is fine because strings are
        // immutable; the prerequisite list starts as a new empty RealmList, so getPrerequisiteIDs
        // never returns null on a fresh unmanaged instance.
        String empty = "";
        this.setPrimaryKey(empty);
        this.setPrerequisiteIDs(new RealmList());
        this.setItemId(empty);
        this.setCompletionMode(empty);
        this.setOwnerId(empty);
    }

    // Realm accessor for the primary key.
    @Override
    public String realmGet$primaryKey() {
        return this.primaryKey;
    }

    @Override
    public String realmGet$itemId() {
        return this.itemId;
    }

    @Override
    public int realmGet$index() {
        return this.index;
    }

    @Override
    public RealmList realmGet$prerequisiteIDs() {
        return this.prerequisiteIDs;
    }

    @Override
    public boolean realmGet$isRequiredForCompletion() {
        return this.isRequiredForCompletion;
    }

    @Override
    public int realmGet$requiredPrereqCount() {
        return this.requiredPrereqCount;
    }

    @Override
    public String realmGet$completionMode() {
        return this.completionMode;
    }

    // Realm accessor for the owner id.
    @Override
    public String realmGet$ownerId() {
        return this.ownerId;
    }
}
