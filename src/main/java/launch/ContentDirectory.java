package launch;

import java.io.File;

/**
 * A downloaded item's content folder (files/content/<id>/).
 */
public final class ContentDirectory {
    private final File directory;

    /**
     * path is the folder itself, such as files/content/<id>, not a file inside it.
     */
    public ContentDirectory(String path) {
        this.directory = new File(path);
    }
}
