/*
 * Server side of the same scheme: the constructor registers this binder under its descriptor so
 * queryLocalInterface finds it in-process, and onTransact checks each call's interface token
 * before handing the call to dispatchTransact.
 */
package maps.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {

    protected RemoteStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    protected boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) {
        throw null;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean match = false;
        // Codes above Binder's last user call code are system transactions, left to Binder's own
        // handling.
        if (code > 16777215) {
            match = super.onTransact(code, data, reply, flags);
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        return match || dispatchTransact(code, data, reply, flags);
    }
}
