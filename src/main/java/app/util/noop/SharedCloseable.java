/*
 * obtain returns one shared instance created at class load, whatever its arguments; the
 * constructor and close do nothing, so close may be called repeatedly.
 */
package app.util.noop;

import com.obvotec.mileren.mileren.MilerenActivity;

import java.io.Closeable;

public final class SharedCloseable implements Closeable {
   private static final SharedCloseable SHARED = new SharedCloseable(false, (CloseableState)null);

   private SharedCloseable(boolean isEnabled, CloseableState state) {
   }

   public static SharedCloseable obtain(boolean isEnabled, MilerenActivity activity) {
      return SHARED;
   }

   @Override
   public final void close() {
   }
}
