package app.maps;

import android.os.RemoteException;

// Unchecked wrapper for a RemoteException.
public final class RemoteWrapperException extends RuntimeException {
    /**
     * Lets remote failures propagate through methods that cannot declare RemoteException.
     */
    public RemoteWrapperException(RemoteException cause) {
        super(cause);
    }
}
