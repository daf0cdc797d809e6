/*
 * Wraps a MarkerDelegate and forwards equality, hashing and removal to it as remote calls. A
 * RemoteException is rethrown as the unchecked RemoteWrapperException, so hashCode, equals and
 * remove can throw at runtime.
 */
package app.maps;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

import maps.remote.MarkerDelegate;

// Handle to a remote map object.
public final class MarkerHandle {

    private final MarkerDelegate delegate;

    public MarkerHandle(MarkerDelegate remoteObject) {
        this.delegate = Preconditions.checkNotNull(remoteObject);
    }

    @Override
    public final int hashCode() {
        // The hash comes from the remote side, so it matches equalsRemote rather than local
        // identity.
        try {
            return this.delegate.hashCodeRemote();
        } catch (RemoteException e) {
            throw (new RemoteWrapperException(e));
        }
    }

    @Override
    public final boolean equals(Object other) {
        // A null or a non-MarkerHandle argument returns false without a remote call.
        if (!(other instanceof MarkerHandle)) {
            return false;
        } else {
            try {
                return this.delegate.equalsRemote(((MarkerHandle) other).delegate);
            } catch (RemoteException e) {
                throw (new RemoteWrapperException(e));
            }
        }
    }

    public final void remove() {
        try {
            this.delegate.remove();
        } catch (RemoteException e) {
            throw (new RemoteWrapperException(e));
        }
    }
}
