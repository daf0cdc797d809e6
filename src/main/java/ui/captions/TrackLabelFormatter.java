/*
 * Builds a readable label for a media track from its Format, using strings from the given
 * Resources. getLabel first infers the track kind, then joins the parts that apply: role flags,
 * resolution and bitrate for video; language or label, channel layout and bitrate for audio;
 * language or label alone otherwise. joinNonEmpty drops empty parts and links the rest with a
 * localized list format, and an empty result becomes the unknown-track string.
 */
package ui.captions;

import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;
import androidx.media3.ui.R;

public class TrackLabelFormatter implements LabelFormatter {
  private final Resources resources;

  public TrackLabelFormatter(Resources resources) {
    // A null resources throws here, so later lookups need no check.
    this.resources = Assertions.checkNotNull(resources);
  }

  @Override
  public String getLabel(Format format) {
    int trackType = getTrackType(format);
    // Any kind other than 2 or 1, including -1, takes the language-or-label path.
    String label = trackType == 2
        ? joinNonEmpty(getRoleFlagsLabel(format), getResolutionLabel(format), getBitrateLabel(format))
        : trackType == 1
            ? joinNonEmpty(getLanguageOrLabel(format), getChannelCountLabel(format), getBitrateLabel(format))
            : getLanguageOrLabel(format);
    return label.length() == 0 ? resources.getString(R.string.exo_track_unknown) : label;
  }

  private String getRoleFlagsLabel(Format format) {
    String roleFlagsLabel = "";
    // Each set bit adds its string in this fixed order, and 0x440 matches either of two bits. For
    // example, roleFlags 10 (bits 2 and 8) gives alternate joined with commentary.
    if ((format.roleFlags & 2) != 0) {
      roleFlagsLabel = resources.getString(R.string.exo_track_role_alternate);
    }
    if ((format.roleFlags & 4) != 0) {
      roleFlagsLabel = joinNonEmpty(roleFlagsLabel, resources.getString(R.string.exo_track_role_supplementary));
    }
    if ((format.roleFlags & 8) != 0) {
      roleFlagsLabel = joinNonEmpty(roleFlagsLabel, resources.getString(R.string.exo_track_role_commentary));
    }
    if ((format.roleFlags & 0x440) != 0) {
      roleFlagsLabel = joinNonEmpty(roleFlagsLabel, resources.getString(R.string.exo_track_role_closed_captions));
    }
    return roleFlagsLabel;
  }

  // Label from the channel count.
  private String getChannelCountLabel(Format format) {
    // 1 gives mono and 2 stereo; 6 or 7 give the 5.1 string and 8 the 7.1 string. 3, 4, 5 or 9 and
    // above give generic surround, and unset or below 1 gives nothing.
    int channelCount = format.channelCount;
    return (channelCount == -1 || channelCount < 1)
        ? ""
        : (channelCount == 1
            ? resources.getString(R.string.exo_track_mono)
            : (channelCount == 2
                ? resources.getString(R.string.exo_track_stereo)
                : (channelCount == 6 || channelCount == 7
                    ? resources.getString(R.string.exo_track_surround_5_point_1)
                    : (channelCount != 8 ? resources.getString(R.string.exo_track_surround) : resources.getString(
                        R.string.exo_track_surround_7_point_1)))));
  }

  private String getLanguageOrLabel(Format format) {
    // Falls back to the Format's own label only when both language and role flags give nothing.
    String languageAndRoleFlagsLabel = joinNonEmpty(getLanguageLabel(format), getRoleFlagsLabel(format));
    return TextUtils.isEmpty(languageAndRoleFlagsLabel)
        ? getLabelOrEmpty(format)
        : languageAndRoleFlagsLabel;
  }

  private String getLanguageLabel(Format format) {
    String language = format.language;
    // "und" is treated like a missing language and shows no name.
    if (TextUtils.isEmpty(language) || "und".equals(language)) {
      return "";
    }
    // API 21 and up parse the value as a language tag; older levels use it as a bare language
    // code.
    Locale languageLocale =
        Util.SDK_INT >= 21
            ? Locale.forLanguageTag(language)
            : new Locale(language);
    Locale defaultDisplayLocale = Util.getDefaultDisplayLocale();
    String languageName = languageLocale.getDisplayName(defaultDisplayLocale);
    if (TextUtils.isEmpty(languageName)) {
      return "";
    }

    try {
      // Upper-cases the first code point, not the first char, so a surrogate pair stays whole; for
      // example "français" becomes "Français". If the offset fails, the name is kept as is.
      int firstCodePointLen = languageName.offsetByCodePoints(/* index= */ 0, /* codePointOffset= */ 1);
      languageName =
          languageName.substring(/* beginIndex= */ 0, firstCodePointLen).toUpperCase(defaultDisplayLocale)
              + languageName.substring(firstCodePointLen);
    } catch (IndexOutOfBoundsException e) {
    }

    return languageName;
  }

  private String getResolutionLabel(Format format) {
    int width = format.width;
    int height = format.height;
    return width != -1 && height != -1
        ? resources.getString(R.string.exo_track_resolution, width, height)
        : "";
  }

  private String getBitrateLabel(Format format) {
    int bitrate = format.bitrate;
    // Converts bits per second to megabits: 2500000 becomes 2.5 before formatting.
    return bitrate == -1 ? "" : resources.getString(R.string.exo_track_bitrate, (float) (bitrate / 1000000f));
  }

  private String getLabelOrEmpty(Format format) {
    return TextUtils.isEmpty(format.label) ? "" : format.label;
  }

  // Returns 2 for video, 1 for audio and -1 when the type is unknown.
  private static int getTrackType(Format format) {
    // Fallback order is the sample MIME type, then the codecs string, then a known width or
    // height, then a known channel count or sample rate.
    int trackType = MimeTypes.getTrackType(format.sampleMimeType);
    if (trackType != -1) {
      return trackType;
    }
    if (MimeTypes.getVideoMediaMimeType(format.codecs) != null) {
      return 2;
    }
    if (MimeTypes.getAudioMediaMimeType(format.codecs) != null) {
      return 1;
    }
    if (format.width != -1 || format.height != -1) {
      return 2;
    }
    if (format.channelCount != -1 || format.sampleRate != -1) {
      return 1;
    }
    return -1;
  }

  /**
   * Items must be non-null. The first non-empty item starts the result and each later one is
   * merged in with the exo_item_list format, so ("", "a", "b") gives that format applied to a and
   * b.
   */
  private String joinNonEmpty(String... items) {
    String itemsJoined = "";
    for (String item : items) {
      if (item.length() > 0) {
        itemsJoined = TextUtils.isEmpty(itemsJoined) ? item : resources.getString(R.string.exo_item_list, itemsJoined, item);
      }
    }
    return itemsJoined;
  }
}
