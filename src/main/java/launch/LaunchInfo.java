package launch;

/**
 * Where a downloaded package starts, relative to its content folder.
 */
public interface LaunchInfo {
    /**
     * The entry page's path, without its query.
     */
    String path();

    /**
     * The entry page's query with its leading "?", or "" when it has none.
     */
    String query();
}
