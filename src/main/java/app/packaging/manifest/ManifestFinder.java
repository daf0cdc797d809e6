/*
 * Base for finders that locate a manifest file under a root folder. The constructor asks the
 * subclass for the file name, searches the folder tree for paths containing it and keeps the
 * shortest match. From that match it derives the manifest's folder relative to the root.
 * Subclasses parse the file and record the entry page through setEntryPath.
 */
package app.packaging.manifest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class ManifestFinder {
   private String rootFolder;
   private String entryPath;
   private String manifestPath;
   private String resolvedPath;

   public ManifestFinder(String rootFolder) {
      Intrinsics.checkNotNullParameter(rootFolder, "rootFolder");
      this.rootFolder = rootFolder;
      File rootDir = new File(rootFolder);
      // This runs before any subclass constructor body, so getManifestName must not depend on
      // subclass instance state.
      String foundPath = this.findFirstFile(this.getManifestName(), rootDir);
      // With no match, manifestPath and resolvedPath stay null.
      if (foundPath != null) {
         this.manifestPath = foundPath;
         // Folder of the manifest, relative to the root folder.
         foundPath = StringsKt.replace(this.manifestPath, rootFolder, "", false);
         // For root /data/c and manifest /data/c/pkg/imsmanifest.xml, the first replace gives
         // /pkg/imsmanifest.xml and this one gives /pkg/; both replace every occurrence,
         // case-sensitively.
         this.resolvedPath = StringsKt.replace(foundPath, this.getManifestName(), "", false);
      }

   }

   public abstract String getManifestName();

   protected final String getManifestPath() {
      return this.manifestPath;
   }

   protected final void setEntryPath(String entryPath) {
      this.entryPath = entryPath;
   }

   public final String getEntryPath() {
      return this.entryPath;
   }

   public final String getResolvedPath() {
      return this.resolvedPath;
   }

   /**
    * Depth-first walk that keeps a file when its full path contains fileToFind, so
    * backup-imsmanifest.xml.bak also matches.
    */
   private final void collectFiles(List<File> files, File file, String fileToFind) {
      File[] children = file.listFiles();
      if (children == null) return;   // a folder that is missing or cannot be read
      int count = children.length;

      for(int i = 0; i < count; ++i) {
         if (children[i].isDirectory()) {
            File child = children[i];
            Intrinsics.checkNotNullExpressionValue(child, "get(...)");
            this.collectFiles(files, child, fileToFind);
         } else {
            String path = children[i].getPath();
            Intrinsics.checkNotNullExpressionValue(path, "getPath(...)");
            if (StringsKt.contains(path, fileToFind, false)) {
               File child = children[i];
               Intrinsics.checkNotNullExpressionValue(child, "get(...)");
               files.add(child);
            }
         }
      }

   }

   protected final String findFirstFile(String fileToFind, File file) {
      Intrinsics.checkNotNullParameter(fileToFind, "fileToFind");
      Intrinsics.checkNotNullParameter(file, "file");
      String result = null;
      List<File> files = new ArrayList();
      this.collectFiles(files, file, fileToFind);
      Function2 comparator = ShortestPathComparator.instance;
      // Shortest path first; Collections.sort is stable, so equal lengths keep the listing order.
      // With no match the result stays null.
      Collections.sort(files, (first, second) -> comparePaths(comparator, first, second));
      if (!files.isEmpty()) {
         result = files.get(0).getPath();
      }

      return result;
   }

   /**
    * Adapts the two-argument function to a Comparator by unboxing its Integer result.
    */
   private static final int comparePaths(Function2 comparator, Object first, Object second) {
      Intrinsics.checkNotNullParameter(comparator, "$tmp0");
      return ((Number)comparator.invoke(first, second)).intValue();
   }
}
