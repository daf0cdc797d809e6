package app.download;

import kotlin.Unit;

import kotlin.text.StringsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stateless helper that extracts a zip archive into a directory.
 */
public final class ZipExtractor {
    public static final ZipExtractor INSTANCE = new ZipExtractor();

    // Prevent direct instantiation
    private ZipExtractor() {}

    /**
     * Unzips a zip file to a target directory.
     * Exceptions raised while extracting are thrown on as an IOException.
     * @param zipFile The path to the zip file.
     * @param targetDirectory The path to the target directory.
     */
    public final void unzip(String zipFile, String targetDirectory) throws IOException {
        Intrinsics.checkNotNullParameter(zipFile, "zipFile");
        Intrinsics.checkNotNullParameter(targetDirectory, "targetDirectory");

        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            ZipEntry zipEntry = zis.getNextEntry();
            byte[] buffer = new byte[8192];
            while (zipEntry != null) {
                File file = new File(targetDirectory, zipEntry.getName());
                String canonicalPath = file.getCanonicalPath();
                Intrinsics.checkNotNull(canonicalPath);
                // Reject entries that resolve outside the target directory
                if (!StringsKt.startsWith(canonicalPath, targetDirectory + File.separator, false)) {
                    // SecurityException is a RuntimeException, so it is caught by the Exception
                    // handler below and thrown on as an IOException.
                    throw new SecurityException("Unzip issues found");
                }
                // A directory entry creates its own path, while a file entry creates only its
                // parent. This allows entries to arrive in any order.
                File parentDirectory = zipEntry.isDirectory() ? file : file.getParentFile();

                if (!parentDirectory.isDirectory() && !parentDirectory.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + parentDirectory.getAbsolutePath());
                }
                if (!zipEntry.isDirectory()) {
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        while (true) {
                            int count = zis.read(buffer);
                            if (count == -1) {
                                break;
                            }
                            fos.write(buffer, 0, count);
                        }
                        Unit unit = Unit.INSTANCE;
                        // The output file is closed before the next entry is read, whether the
                        // copy succeeds or fails.
                        CloseableKt.closeFinally(fos, (Throwable) null);
                    } catch (Throwable th) {
                        CloseableKt.closeFinally(fos, th);
                        throw th;
                    }
                }
                zipEntry = zis.getNextEntry();
            }
        } catch (Exception e) {
            // Any Exception ends extraction. Entries already written remain on disk; the stream is
            // closed and the failure thrown on to the caller.
            if (zis != null) {
                zis.close();
            }
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        } catch (Throwable error) {
            // This branch catches only Errors, which are not Exceptions. It closes the stream and
            // rethrows.
            if (zis != null) {
                zis.close();
            }
            throw error;
        }
        if (zis != null) {
            zis.close();
        }
    }
}
