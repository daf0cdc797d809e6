/*
 * isEnabled always returns false; applyScale adds a line to (fromScale, 0) on the path.
 */
package app.ui.motion;

import android.graphics.Path;

public class AnimationHelper {
   boolean isEnabled() {
      return false;
   }

   public void applyScale(float fromScale, float toScale, float progress, Path path) {
      path.lineTo(fromScale, 0.0F);
   }
}
