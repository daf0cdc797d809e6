package app.maps;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

/**
 * Numbers must match MarkerOptions.writeToParcel: 2 position through 15 zIndex.
 */
public final class MarkerOptionsCreator implements Parcelable.Creator<MarkerOptions> {
    @Override
    public MarkerOptions createFromParcel(Parcel parcel) {
        int end = l6.b_2.u(parcel);
        LatLng position = null;
        String title = null;
        String snippet = null;
        IBinder icon = null;
        // These defaults apply only to absent fields and differ from MarkerOptions' own: anchor 0,
        // 0 and not visible.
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

        while (parcel.dataPosition() < end) {
            int header = l6.b_2.o(parcel);
            switch (l6.b_2.i(header)) {
                case 2:
                    position = (LatLng) l6.b_2.c(parcel, header, LatLng.CREATOR);
                    break;
                case 3:
                    title = l6.b_2.d(parcel, header);
                    break;
                case 4:
                    snippet = l6.b_2.d(parcel, header);
                    break;
                case 5:
                    // The icon arrives as an IBinder; the constructor wraps it, or keeps null.
                    icon = l6.b_2.p(parcel, header);
                    break;
                case 6:
                    anchorU = l6.b_2.m(parcel, header);
                    break;
                case 7:
                    anchorV = l6.b_2.m(parcel, header);
                    break;
                case 8:
                    flat = l6.b_2.j(parcel, header);
                    break;
                case 9:
                    visible = l6.b_2.j(parcel, header);
                    break;
                case 10:
                    draggable = l6.b_2.j(parcel, header);
                    break;
                case 11:
                    rotation = l6.b_2.m(parcel, header);
                    break;
                case 12:
                    infoWindowAnchorU = l6.b_2.m(parcel, header);
                    break;
                case 13:
                    infoWindowAnchorV = l6.b_2.m(parcel, header);
                    break;
                case 14:
                    alpha = l6.b_2.m(parcel, header);
                    break;
                case 15:
                    zIndex = l6.b_2.m(parcel, header);
                    break;
                default:
                    // Skips any unknown field number so the reader stays aligned.
                    l6.b_2.t(parcel, header);
            }
        }

        // Verifies the end offset was reached exactly before building the options.
        l6.b_2.h(parcel, end);
        return new MarkerOptions(position, title, snippet, icon, anchorU, anchorV, flat, visible, draggable, rotation, infoWindowAnchorU, infoWindowAnchorV, alpha, zIndex);
    }

    @Override
    public MarkerOptions[] newArray(int size) {
        return new MarkerOptions[size];
    }
}
