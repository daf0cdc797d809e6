package ui.captions;

import androidx.media3.ui.R;

/**
 * The track-name strings that TrackLabelFormatter reads: media3-ui's own (exo_track_*, exo_item_list).
 */
final class ZipExtractor {
    static final int trackUnknown = R.string.exo_track_unknown;
    static final int trackRoleAlternate = R.string.exo_track_role_alternate;
    static final int trackRoleSupplementary = R.string.exo_track_role_supplementary;
    static final int trackRoleCommentary = R.string.exo_track_role_commentary;
    static final int trackRoleClosedCaptions = R.string.exo_track_role_closed_captions;
    static final int trackMono = R.string.exo_track_mono;
    static final int trackStereo = R.string.exo_track_stereo;
    static final int trackSurround = R.string.exo_track_surround;
    static final int trackSurround51 = R.string.exo_track_surround_5_point_1;
    static final int trackSurround71 = R.string.exo_track_surround_7_point_1;
    static final int trackResolution = R.string.exo_track_resolution;
    static final int trackBitrate = R.string.exo_track_bitrate;
    static final int itemList = R.string.exo_item_list;

    private ZipExtractor() {
    }
}
