/*
 * Client proxy that binds RemoteProxy to the bitmap descriptor factory's interface descriptor.
 */
package maps.remote;

import android.os.IBinder;

public final class BitmapDescriptorFactoryProxy extends RemoteProxy implements BitmapDescriptorFactoryDelegate {

    BitmapDescriptorFactoryProxy(IBinder remote) {
        super(remote, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }
}
