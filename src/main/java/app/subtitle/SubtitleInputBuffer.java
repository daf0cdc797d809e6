package app.subtitle;

import androidx.media3.decoder.DecoderInputBuffer;

/**
 * A decoder input buffer that also carries the offset for decoded event times.
 */
public class SubtitleInputBuffer extends DecoderInputBuffer {

    /**
     * Base added to the decoded event times; {@link Long#MAX_VALUE} means the buffer time is used.
     */
    public long subsampleOffsetUs;

    public SubtitleInputBuffer() {
        super(BUFFER_REPLACEMENT_MODE_NORMAL);
    }

}
