/*
 * Server-side base for the bitmap descriptor factory, with a lookup for callers holding only a
 * binder.
 */
package maps.remote;

import android.os.IBinder;
import android.os.IInterface;

public abstract class BitmapDescriptorFactoryStub extends RemoteStub implements BitmapDescriptorFactoryDelegate {

    /**
     * Returns null for a null binder, the local object when the binder lives in this process under
     * this descriptor, and otherwise a BitmapDescriptorFactoryProxy that forwards calls.
     */
    public static BitmapDescriptorFactoryDelegate asInterface(IBinder remote) {
        if (remote == null) {
            return null;
        }
        final IInterface local = remote.queryLocalInterface("com.google.android.gms.maps.model.internal" + ".IBitmapDescriptorFactoryDelegate");
        return local instanceof BitmapDescriptorFactoryDelegate ? (BitmapDescriptorFactoryDelegate) local : new BitmapDescriptorFactoryProxy(remote);
    }

    protected BitmapDescriptorFactoryStub() {
        super("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }
}
