/*
 * Persists a tile image through Realm as a source string and a scale factor. A new object starts
 * with source "" and scale 1.0. Each accessor goes through realmGet$/realmSet$ so that a managed
 * proxy can use the database instead of the fields.
 */
package com.obvotec.mileren.mileren.Data.Application;

import androidx.annotation.Keep;

import io.realm.RealmObject;
import io.realm.com_obvotec_mileren_mileren_Data_Application_HomeTileImageRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

@Keep
public class HomeTileImage extends RealmObject implements Serializable, com_obvotec_mileren_mileren_Data_Application_HomeTileImageRealmProxyInterface {

    private double scale;

    private String source;

    public HomeTileImage() {
        // Managed proxies need their Realm context before any field is set.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$source("");
        // Defaults scale to 1.0 rather than the double default of 0.
        realmSet$scale(1.0d);
    }

    public final double getScale() {
        return realmGet$scale();
    }

    public final String getSource() {
        return realmGet$source();
    }

    @Override
    public double realmGet$scale() {
        return this.scale;
    }

    @Override
    public String realmGet$source() {
        return this.source;
    }

    public void realmSet$scale(double d) {
        this.scale = d;
    }

    public void realmSet$source(String str) {
        this.source = str;
    }

    /**
     * Takes any double, including zero, negative or NaN, with no range check.
     */
    public final void setScale(double d) {
        realmSet$scale(d);
    }

    public final void setSource(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        // Reached only after the null check above, so source never becomes null through this
        // setter.
        realmSet$source(str);
    }
}
