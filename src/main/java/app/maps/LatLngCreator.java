/*
 * Rebuilds a LatLng from a SafeParcel-encoded Parcel. It reads the double fields by id up to the
 * header's end offset.
 */
package app.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import com.google.android.gms.maps.model.LatLng;

public final class LatLngCreator implements Parcelable.Creator<LatLng> {
    @Override
    public LatLng createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // An absent coordinate stays 0.0, so a parcel without fields 2 and 3 gives LatLng(0.0,
        // 0.0).
        double latitude = 0.0D;
        double longitude = 0.0D;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Field 2 is latitude and field 3 is longitude; headers carry the ids, so the field
            // order is free.
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    latitude = SafeParcelReader.readDouble(parcel, header);
                    break;
                case 3:
                    longitude = SafeParcelReader.readDouble(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        return new LatLng(latitude, longitude);
    }

    @Override
    public LatLng[] newArray(int size) {
        return new LatLng[size];
    }
}
