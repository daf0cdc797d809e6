/*
 * Turns a media Format into the text label shown for it.
 */
package ui.captions;

import androidx.media3.common.Format;

public interface LabelFormatter {

  String getLabel(Format format);
}
