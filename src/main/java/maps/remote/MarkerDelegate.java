/*
 * Marker operations that a caller can invoke across Binder; each may throw RemoteException.
 */
package maps.remote;

import android.os.IInterface;
import android.os.RemoteException;

public interface MarkerDelegate extends IInterface {

    boolean equalsRemote(MarkerDelegate delegate) throws RemoteException;

    int hashCodeRemote() throws RemoteException;

    void remove() throws RemoteException;
}
