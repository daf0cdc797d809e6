/*
 * Server-side base for marker delegates, with a lookup for callers holding only a binder.
 */
package maps.remote;

import android.os.IBinder;
import android.os.IInterface;

public abstract class MarkerDelegateStub extends RemoteStub implements MarkerDelegate {

    /**
     * Returns null for a null binder, the in-process object when one is registered under the
     * marker descriptor, and otherwise a MarkerDelegateProxy.
     */
    public static MarkerDelegate asInterface(IBinder remote) {
        if (remote == null) {
            return null;
        }
        IInterface local = remote.queryLocalInterface("com.google.android.gms.maps.model.internal" + ".IMarkerDelegate");
        return local instanceof MarkerDelegate ? (MarkerDelegate) local : new MarkerDelegateProxy(remote);
    }

    protected MarkerDelegateStub() {
        super("com.google.android.gms.maps.model.internal.IMarkerDelegate");
    }
}
