/*
 * Client side of a Binder interface: each call writes the descriptor token into a pooled Parcel,
 * sends it with a command code and rethrows any exception the far side wrote into the reply.
 */
package maps.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {

    private final IBinder remote;

    private final String descriptor;

    protected RemoteProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    protected final Parcel obtainParcelWithToken() {
        final Parcel arg = Parcel.obtain();
        arg.writeInterfaceToken(descriptor);
        return arg;
    }

    /**
     * The args parcel is always recycled; the returned reply belongs to the caller, and on a
     * RuntimeException it is recycled before rethrowing. Flags 0 makes the call wait for the
     * reply.
     */
    protected final Parcel transactAndRead(int command, Parcel args) throws RemoteException {
        final Parcel reply = Parcel.obtain();
        try {
            remote.transact(command, args, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            args.recycle();
        }
    }

    /**
     * For calls with no result: both parcels are recycled in finally.
     */
    protected final void transactVoid(int command, Parcel args) throws RemoteException {
        final Parcel reply = Parcel.obtain();
        try {
            remote.transact(command, args, reply, 0);
            reply.readException();
        } finally {
            args.recycle();
            reply.recycle();
        }
    }
}
