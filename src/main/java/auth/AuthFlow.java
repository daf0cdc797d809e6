package auth;

/**
 * Callbacks of the steps that come before launching signed-in content: the session check
 * (CatalogueService.checkSession) and the wait for a catalogue (CatalogueService.ensureReady).
 */
public final class AuthFlow {
    /**
     * Not instantiable; the class only groups the two callback types.
     */
    private AuthFlow() {
    }

    public interface ResultCallback {
        /**
         * success is true when a user is signed in.
         */
        void onResult(boolean success);
    }

    public interface ReadyCallback {
        void onReady();
    }
}
