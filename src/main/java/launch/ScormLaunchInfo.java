package launch;

import app.packaging.manifest.ImsManifestFinder;

/**
 * The entry page of a SCORM package: the href of the first resource in its imsmanifest.xml,
 * prefixed with the manifest's folder inside the content folder.
 */
public final class ScormLaunchInfo implements LaunchInfo {
    private final String path;
    private final String query;

    public ScormLaunchInfo(String contentDirectory) {
        ImsManifestFinder finder = new ImsManifestFinder(contentDirectory);
        // No separator is added between folder and entry, so a non-empty resolved path must
        // already end with one.
        String folder = finder.getResolvedPath() == null ? "" : finder.getResolvedPath();
        // A package whose manifest names no entry page starts at index.html.
        String entry = finder.getEntryPath() == null ? "index.html" : finder.getEntryPath();
        // Only the first '?' splits, and the '?' stays with the query: "a/b.html?x=1" gives path
        // folder + "a/b.html" and query "?x=1".
        int queryStart = entry.indexOf('?');
        if (queryStart >= 0) {
            this.path = folder + entry.substring(0, queryStart);
            this.query = entry.substring(queryStart);
        } else {
            this.path = folder + entry;
            this.query = "";
        }
    }

    @Override
    public String path() {
        return path;
    }

    @Override
    public String query() {
        return query;
    }
}
