package app.maps;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.IObjectWrapper;

// Wrapper for an IObjectWrapper remote object.
public final class RemoteHandle {
    private final IObjectWrapper delegate;
    public RemoteHandle(IObjectWrapper wrapped) {
        // The wrapped object goes through checkNotNull before being stored.
        this.delegate = Preconditions.checkNotNull(wrapped);
    }

    public final IObjectWrapper getDelegate() {
        return this.delegate;
    }
}
