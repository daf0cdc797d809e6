package app.maps;

import k6.o_2;

public final class MapDelegateHolder {

    private static w6.d_2 delegate;

    /**
     * Only the first call stores a delegate; every later call is ignored.
     */
    public static void setInstance(w6.d_2 delegate) {
        if (MapDelegateHolder.delegate != null) return;
        MapDelegateHolder.delegate = o_2.j(delegate);
    }
}
