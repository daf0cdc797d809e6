/*
 * Orders files by path length, shorter first, by subtracting lengths: a/x.xml (7) against
 * a/b/x.xml (9) gives -2. One shared instance is used.
 */
package app.packaging.manifest;

import java.io.File;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class ShortestPathComparator extends Lambda<Integer> implements Function2<File, File, Integer> {
   public static final ShortestPathComparator instance = new ShortestPathComparator();

   ShortestPathComparator() {
      super(2);
   }

   @Override
   public final Integer invoke(File f1, File f2) {
      return f1.getPath().length() - f2.getPath().length();
   }
}
