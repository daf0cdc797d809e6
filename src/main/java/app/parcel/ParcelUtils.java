/*
 * Unwraps VersionedParcelable objects stored in ParcelImpl wrappers, either from a Parcelable
 * directly or from a Bundle nested inside another Bundle.
 */
package app.parcel;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.versionedparcelable.ParcelImpl;
import androidx.versionedparcelable.VersionedParcelable;

public class ParcelUtils {
    private ParcelUtils() {
    }

    public static <T extends VersionedParcelable> T fromParcel(Parcelable p) {
        if (!(p instanceof ParcelImpl)) {
            throw new IllegalArgumentException("Invalid parcel");
        }
        // The cast to T is unchecked, so a wrong T only fails where the caller uses the result.
        return ((ParcelImpl) p).getVersionedParcel();
    }

    /**
     * Reads the inner Bundle under key, then the parcel under "a" inside it. Setting the class
     * loader lets that nested value be unparcelled. Returns null if the inner Bundle is missing or
     * any RuntimeException occurs, including the one fromParcel throws.
     */
    public static <T extends VersionedParcelable> T fromBundle(Bundle b, String key) {
        T t = null;
        try {
            Bundle bundle = b.getParcelable(key);
            if (bundle != null) {
                bundle.setClassLoader(ParcelUtils.class.getClassLoader());
                t = fromParcel(bundle.getParcelable("a"));
            }
        } catch (RuntimeException e) {
        }
        return t;
    }
}
