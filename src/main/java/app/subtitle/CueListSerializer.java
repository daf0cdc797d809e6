/*
 * Turns a cue list into bytes. Each cue becomes a bundle via toSerializableBundle, and the list is
 * stored in one Bundle under FIELD_CUES. That Bundle is written to a Parcel, and the parcel's
 * marshalled bytes are returned before the parcel is recycled.
 */
package app.subtitle;

import android.os.Bundle;
import android.os.Parcel;

import androidx.media3.common.text.Cue;
import androidx.media3.common.util.BundleCollectionUtil;

import java.util.ArrayList;
import java.util.List;

public final class CueListSerializer {

    public byte[] serialize(List<Cue> cueList) {
        ArrayList bufferCueList = BundleCollectionUtil.toBundleArrayList(cueList, Cue::toSerializableBundle);

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(FIELD_CUES, bufferCueList);

        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        byte[] bytes = parcel.marshall();
        parcel.recycle();

        return bytes;
    }

    private static final String FIELD_CUES = "c";

}
