/*
 * Forwards each MarkerDelegate call to the remote binder: it writes the descriptor token and any
 * argument into a Parcel, sends it with a fixed transaction code, and reads the result from the
 * reply.
 */
package maps.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.maps.zzc;

public final class MarkerDelegateProxy extends RemoteProxy implements MarkerDelegate {

    MarkerDelegateProxy(IBinder remote) {
        super(remote, "com.google.android.gms.maps.model.internal.IMarkerDelegate");
    }

    @Override
    public final boolean equalsRemote(MarkerDelegate delegate) throws RemoteException {
        final Parcel arg = obtainParcelWithToken();
        zzc.zzf(arg, delegate);
        // transactAndRead leaves the reply to the caller, so it is recycled here once the result
        // has been read.
        final Parcel reply = transactAndRead(16, arg);
        final boolean result = zzc.zzg(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final int hashCodeRemote() throws RemoteException {
        final Parcel reply = transactAndRead(17, obtainParcelWithToken());
        final int result = reply.readInt();
        reply.recycle();
        return result;
    }

    @Override
    public final void remove() throws RemoteException {
        // No reply is read, so transactVoid recycles both parcels itself.
        transactVoid(1, obtainParcelWithToken());
    }
}
