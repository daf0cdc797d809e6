/*
 * Holds an immutable caption style made of text, background and window colors, edge type, edge
 * color and typeface. It builds one from the platform CaptioningManager style, choosing the
 * conversion by SDK level.
 */
package ui.captions;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.accessibility.CaptioningManager;

import androidx.media3.common.util.Util;

public final class CaptionStyleCompat {
  /**
   * Fallback values: white text on black, transparent window, edge type 0, white edge and no
   * typeface.
   */
  public static final CaptionStyleCompat DEFAULT =
      new CaptionStyleCompat(
          Color.WHITE, Color.BLACK, Color.TRANSPARENT, 0, Color.WHITE, null);

  public final int backgroundColor;

  public final int edgeColor;

  public final int edgeType;

  public final int foregroundColor;

  public final Typeface typeface;

  public final int windowColor;

  public CaptionStyleCompat(
      int foregroundColor,
      int backgroundColor,
      int windowColor,
      int edgeType,
      int edgeColor,
      Typeface typeface) {
    this.foregroundColor = foregroundColor;
    this.backgroundColor = backgroundColor;
    this.windowColor = windowColor;
    this.edgeType = edgeType;
    this.edgeColor = edgeColor;
    this.typeface = typeface;
  }

  /**
   * From API 21, each field the user has not set falls back to DEFAULT, because the has methods
   * exist only from that level. Older levels copy the fields directly and always get a transparent
   * window, since that path reads no window color.
   */
  public static CaptionStyleCompat fromCaptionStyle(CaptioningManager.CaptionStyle captionStyle) {
    return Util.SDK_INT >= 21
        ? fromApi21Style(captionStyle)
        : fromLegacyStyle(captionStyle);
  }

  private static CaptionStyleCompat fromLegacyStyle(CaptioningManager.CaptionStyle captionStyle) {
    return new CaptionStyleCompat(
        captionStyle.foregroundColor,
        captionStyle.backgroundColor,
        Color.TRANSPARENT,
        captionStyle.edgeType,
        captionStyle.edgeColor,
        captionStyle.getTypeface());
  }

  private static CaptionStyleCompat fromApi21Style(CaptioningManager.CaptionStyle captionStyle) {
    return new CaptionStyleCompat(
        captionStyle.hasForegroundColor()
            ? captionStyle.foregroundColor
            : DEFAULT.foregroundColor,
        captionStyle.hasBackgroundColor()
            ? captionStyle.backgroundColor
            : DEFAULT.backgroundColor,
        captionStyle.hasWindowColor()
            ? captionStyle.windowColor
            : DEFAULT.windowColor,
        captionStyle.hasEdgeType() ? captionStyle.edgeType : DEFAULT.edgeType,
        captionStyle.hasEdgeColor() ? captionStyle.edgeColor : DEFAULT.edgeColor,
        captionStyle.getTypeface());
  }
}
