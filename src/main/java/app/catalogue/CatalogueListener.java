package app.catalogue;

/**
 * Told when a catalogue sync asked for through CatalogueService.addListener brought a new
 * catalogue into the store.
 */
public interface CatalogueListener {
    /**
     * Called on the main thread and only after a successful sync, after which the listener is
     * dropped.
     */
    void onUpdated();
}
