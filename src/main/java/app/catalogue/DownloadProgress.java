package app.catalogue;

import java.util.HashMap;

/**
 * Singleton cache for putting download progress
 */
public final class DownloadProgress {
    /**
     * One map shared by every adapter, keyed by item id, holding the last progress value given.
     */
    private static HashMap<String, Integer> cache = new HashMap<String, Integer>();

    public static final HashMap<String, Integer> getCache() {
        return cache;
    }
}
