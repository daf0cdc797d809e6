package app.maps;

import k6.o_2;

// Wrapper for an r6.b_2 remote object.
public final class RemoteHandle {
    private final r6.b_2 delegate;
    public RemoteHandle(r6.b_2 wrapped) {
        // The wrapped object goes through o_2.j before being stored.
        this.delegate = o_2.j(wrapped);
    }

    public final r6.b_2 getDelegate() {
        return this.delegate;
    }
}
