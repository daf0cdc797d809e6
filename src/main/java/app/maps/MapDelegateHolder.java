/*
 * Keeps one process-wide BitmapDescriptorFactoryDelegate in a static field. The first setInstance
 * call stores its argument, and later calls are ignored.
 */
package app.maps;

import com.google.android.gms.common.internal.Preconditions;

import maps.remote.BitmapDescriptorFactoryDelegate;

public final class MapDelegateHolder {

    private static BitmapDescriptorFactoryDelegate delegate;

    public static void setInstance(BitmapDescriptorFactoryDelegate delegate) {
        // Once a delegate is stored, a later argument, null or not, is not even checked.
        if (MapDelegateHolder.delegate != null) return;
        MapDelegateHolder.delegate = Preconditions.checkNotNull(delegate);
    }
}
