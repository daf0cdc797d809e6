package app.download;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Stateless file helpers exposed through a singleton.
 */
public final class FileUtils {
    public static final FileUtils INSTANCE = new FileUtils();

    // Prevent direct instantiation
    private FileUtils() {}

    /**
     * Recursively deletes a directory and its contents.
     * @param fileOrDirectory The file or directory to delete.
     */
    public final void deleteRecursively(File fileOrDirectory) {
        Intrinsics.checkNotNullParameter(fileOrDirectory, "fileOrDirectory");

        if (fileOrDirectory.isDirectory()) {
            // listFiles() returns null when the directory cannot be read, which fails the not-null
            // check here.
            File[] listFiles = fileOrDirectory.listFiles();
            Intrinsics.checkNotNullExpressionValue(listFiles, "listFiles(...)");
            for (File child : listFiles) {
                Intrinsics.checkNotNull(child);
                deleteRecursively(child);
            }
        }
        // The return value of delete() is ignored, so failures to delete are silent.
        fileOrDirectory.delete();
    }

    /**
     * Reads a specific line from a text file.
     * Note: This reads the entire file into memory. Not recommended for large files.
     * @param lineNumber The zero-based index of the line to read.
     * @param path The path to the file.
     */
    public final String readLineAt(int lineNumber, String path) throws IOException {
        Intrinsics.checkNotNullParameter(path, "path");

        ArrayList arrayList = new ArrayList();
        File file = new File(path);

        // A missing file leaves the list empty, so any lineNumber then throws
        // IndexOutOfBoundsException. A lineNumber past the last line fails the same way.
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            // Uses the platform default charset.
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);

            while (true) {
                String readLine = br.readLine();
                if (readLine == null) {
                    break;
                }
                arrayList.add(readLine);
            }
        }

        Object obj = arrayList.get(lineNumber);
        Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
        return (String) obj;
    }
}
