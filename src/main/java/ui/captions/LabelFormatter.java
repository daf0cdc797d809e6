package ui.captions;

import media.Format;

/**
 * Turns a track Format into the text shown for that track.
 */
public interface LabelFormatter {

  String getLabel(Format format);
}
