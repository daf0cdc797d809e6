/*
 * Decodes a SafeParcel-encoded MarkerOptions from a Parcel. It reads tagged fields up to the end
 * offset from the header and keeps each value in a local variable chosen by the field id. Then it
 * hands all fourteen values to the package-private MarkerOptions constructor. The ids match those
 * written by MarkerOptions.writeToParcel.
 */
package app.maps;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import com.google.android.gms.maps.model.LatLng;

public final class MarkerOptionsCreator implements Parcelable.Creator<MarkerOptions> {
    @Override
    public MarkerOptions createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        LatLng position = null;
        String title = null;
        String snippet = null;
        IBinder icon = null;
        // These locals, not the MarkerOptions field initial values, become the values of any field
        // missing from the parcel. For example, an absent field 9 leaves visible false, and an
        // absent field 6 leaves anchorU 0.
        float anchorU = 0.0f;
        float anchorV = 0.0f;
        boolean flat = false;
        boolean visible = false;
        boolean draggable = false;
        float rotation = 0.0f;
        float infoWindowAnchorU = 0.5f;
        float infoWindowAnchorV = 0.0f;
        float alpha = 1.0f;
        float zIndex = 0.0f;

        // Reading stops at the end offset from validateObjectHeader, and fields may arrive in any
        // order.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    position = SafeParcelReader.createParcelable(parcel, header, LatLng.CREATOR);
                    break;
                case 3:
                    title = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    snippet = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    // The icon stays a raw IBinder here, and the constructor wraps it in a
                    // RemoteHandle only when it is non-null.
                    icon = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 6:
                    anchorU = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 7:
                    anchorV = SafeParcelReader.readFloat(parcel, header);
                    break;
                // Ids 8, 9 and 10 map to draggable, visible and flat, the same ids writeToParcel
                // uses.
                case 8:
                    draggable = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 9:
                    visible = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 10:
                    flat = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 11:
                    rotation = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 12:
                    infoWindowAnchorU = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 13:
                    infoWindowAnchorV = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 14:
                    alpha = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 15:
                    zIndex = SafeParcelReader.readFloat(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped so that extra fields do not break decoding.
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        // The booleans are passed as flat, visible, draggable to match the constructor parameters,
        // which do not follow the id order.
        return new MarkerOptions(position, title, snippet, icon, anchorU, anchorV, flat, visible, draggable, rotation, infoWindowAnchorU, infoWindowAnchorV, alpha, zIndex);
    }

    @Override
    public MarkerOptions[] newArray(int size) {
        return new MarkerOptions[size];
    }
}
