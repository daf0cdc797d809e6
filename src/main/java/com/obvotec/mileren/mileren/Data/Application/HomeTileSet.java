package com.obvotec.mileren.mileren.Data.Application;

import androidx.annotation.Keep;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.com_obvotec_mileren_mileren_Data_Application_HomeTileSetRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

@Keep
public class HomeTileSet extends RealmObject implements Serializable, com_obvotec_mileren_mileren_Data_Application_HomeTileSetRealmProxyInterface {

    private String name;

    private RealmList<HomeTile> tiles;

    public HomeTileSet() {
        // Managed proxies need their Realm context before any field is set.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$name("");
        // Starting with an empty list means findSSOTileAction passes its null check and returns ""
        // on a new object.
        realmSet$tiles(new RealmList<>());
    }

    // Returns the action of the first tile using the sso:// scheme, or an empty string.
    public final String findSSOTileAction() {
        RealmList<HomeTile> tiles = realmGet$tiles();
        // Throws if tiles was set to null through realmSet$tiles, which does no null check.
        Intrinsics.checkNotNull(tiles);
        int size = tiles.size();
        for (int i = 0; i < size; i++) {
            // Each step reads the list again through realmGet$tiles, so the element comes from
            // whatever list the accessor returns at that moment.
            HomeTile tile = (HomeTile) realmGet$tiles().get(i);
            Intrinsics.checkNotNull(tile);
            if (StringsKt.startsWith(tile.getAction(), "sso://", false)) {
                HomeTile match = (HomeTile) realmGet$tiles().get(i);
                Intrinsics.checkNotNull(match);
                return match.getAction();
            }
        }
        // Returned both when the list is empty and when no tile action has the prefix.
        return "";
    }

    public final String getName() {
        return realmGet$name();
    }

    public final RealmList<HomeTile> getTiles() {
        return realmGet$tiles();
    }

    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public RealmList realmGet$tiles() {
        return this.tiles;
    }

    public void realmSet$name(String str) {
        this.name = str;
    }

    /**
     * Accepts a raw list and null; setTiles below adds the null check.
     */
    public void realmSet$tiles(RealmList tileList) {
        this.tiles = tileList;
    }

    public final void setName(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        realmSet$name(str);
    }

    public final void setTiles(RealmList<HomeTile> tileList) {
        Intrinsics.checkNotNullParameter(tileList, "<set-?>");
        realmSet$tiles(tileList);
    }
}
