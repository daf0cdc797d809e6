/*
 * Holds marker settings and writes them to a Parcel in SafeParcel format, one field id per
 * setting. MarkerOptionsCreator reads them back by the same ids into the package-private
 * all-fields constructor. Callers start from the no-argument constructor with the field initial
 * values, then change the position and title through chained setters. The icon is kept as a
 * RemoteHandle and crosses the parcel as an IBinder.
 */
package app.maps;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.model.LatLng;

public final class MarkerOptions extends AbstractSafeParcelable {

    /**
     * Parcel decoding goes through MarkerOptionsCreator, which reads the ids written by
     * writeToParcel.
     */
    public static final Parcelable.Creator<MarkerOptions> CREATOR = new MarkerOptionsCreator();
    private LatLng position;
    private String title;
    private String snippet;
    /**
     * These initial values apply only to the no-argument constructor; the all-fields constructor
     * overwrites every field.
     */
    private float anchorU = 0.5F;
    private float anchorV = 1.0F;
    private boolean flat;
    private boolean visible = true;
    private boolean draggable = false;
    private float rotation = 0.0F;
    private float infoWindowAnchorU = 0.5F;
    private float infoWindowAnchorV = 0.0F;
    private float alpha = 1.0F;
    private float zIndex;
    /**
     * Null when no icon is set, in which case a null binder is written for field 5.
     */
    private RemoteHandle icon;


    public MarkerOptions() {
    }

    /**
     * MarkerOptionsCreator calls this constructor with values read from a parcel. The icon binder
     * is wrapped only when it is non-null, so an absent icon stays null.
     */
    MarkerOptions(LatLng latLng, String title, String snippet, IBinder iconBinder, float anchorU, float anchorV, boolean flat, boolean visible, boolean draggable, float rotation, float infoWindowAnchorU, float infoWindowAnchorV, float alpha, float zIndex) {

        this.position = latLng;
        this.title = title;
        this.snippet = snippet;
        this.icon = iconBinder == null ? null : new RemoteHandle(IObjectWrapper.Stub.asInterface(iconBinder));
        this.anchorU = anchorU;
        this.anchorV = anchorV;
        this.flat = flat;
        this.visible = visible;
        this.draggable = draggable;
        this.rotation = rotation;
        this.infoWindowAnchorU = infoWindowAnchorU;
        this.infoWindowAnchorV = infoWindowAnchorV;
        this.alpha = alpha;
        this.zIndex = zIndex;
    }

    /**
     * Fields 2 to 15 are written in order between beginObjectHeader and finishObjectHeader.
     */
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The returned header position is patched by finishObjectHeader with the object's length,
        // which the reader then uses as its end offset.
        int header = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeParcelable(out, 2, this.getPosition(), flags, false);
        SafeParcelWriter.writeString(out, 3, this.getTitle(), false);
        SafeParcelWriter.writeString(out, 4, this.getSnippet(), false);
        RemoteHandle iconHandle = this.icon;
        // The icon goes across as its raw binder, from the wrapped IObjectWrapper, and
        // MarkerOptionsCreator rewraps it on decoding.
        SafeParcelWriter.writeIBinder(out, 5, iconHandle == null ? null : iconHandle.getDelegate().asBinder(), false);
        SafeParcelWriter.writeFloat(out, 6, this.getAnchorU());
        SafeParcelWriter.writeFloat(out, 7, this.getAnchorV());
        // Ids 8, 9 and 10 hold draggable, visible and flat in that order, which differs from the
        // constructor parameter order of flat, visible, draggable, so the reader must map them by
        // id.
        SafeParcelWriter.writeBoolean(out, 8, this.isDraggable());
        SafeParcelWriter.writeBoolean(out, 9, this.isVisible());
        SafeParcelWriter.writeBoolean(out, 10, this.isFlat());
        SafeParcelWriter.writeFloat(out, 11, this.getRotation());
        SafeParcelWriter.writeFloat(out, 12, this.getInfoWindowAnchorU());
        SafeParcelWriter.writeFloat(out, 13, this.getInfoWindowAnchorV());
        SafeParcelWriter.writeFloat(out, 14, this.getAlpha());
        SafeParcelWriter.writeFloat(out, 15, this.getZIndex());
        SafeParcelWriter.finishObjectHeader(out, header);
    }

    /**
     * Position is the one setting that rejects null, with an IllegalArgumentException; each setter
     * returns this so calls can be chained.
     */
    public final MarkerOptions setPosition(LatLng latlng) {
        if (latlng == null) {
            throw (new IllegalArgumentException("latlng cannot be null - a position is required."));
        } else {
            this.position = latlng;
            return this;
        }
    }

    /**
     * A null title is accepted and is written to the parcel as a null string.
     */
    public final MarkerOptions setTitle(String title) {
        this.title = title;
        return this;
    }

    public final float getAlpha() {
        return this.alpha;
    }

    public final float getAnchorU() {
        return this.anchorU;
    }

    public final float getAnchorV() {
        return this.anchorV;
    }

    public final float getInfoWindowAnchorU() {
        return this.infoWindowAnchorU;
    }

    public final float getInfoWindowAnchorV() {
        return this.infoWindowAnchorV;
    }

    public final LatLng getPosition() {
        return this.position;
    }

    public final float getRotation() {
        return this.rotation;
    }

    public final String getSnippet() {
        return this.snippet;
    }

    public final String getTitle() {
        return this.title;
    }

    public final float getZIndex() {
        return this.zIndex;
    }

    public final boolean isDraggable() {
        return this.draggable;
    }

    public final boolean isFlat() {
        return this.flat;
    }

    public final boolean isVisible() {
        return this.visible;
    }
}
