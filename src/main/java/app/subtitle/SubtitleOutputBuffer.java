/*
 * Wraps decoded SubtitleData and shifts it onto the stream's timeline by offsetUs: event times
 * come back plus the offset, and query times are reduced by it before delegating. With offset
 * 10_000_000, an event at 500_000 reads as 10_500_000, and getCues(10_500_000) asks the subtitle
 * for 500_000. Getters need setContent first and fail again after clear.
 */
package app.subtitle;

import androidx.annotation.Nullable;

import java.util.List;

import androidx.media3.decoder.DecoderOutputBuffer;
import androidx.media3.common.text.Cue;
import androidx.media3.common.util.Assertions;

public abstract class SubtitleOutputBuffer extends DecoderOutputBuffer implements SubtitleData {

    @Nullable
    private SubtitleData subtitle;
  private long offsetUs;

    @Override
    public List<Cue> getCues(long timeUs) {
        return Assertions.checkNotNull(subtitle).getCues(timeUs - offsetUs);
    }

    @Override
    public long getEventTime(int index) {
        return Assertions.checkNotNull(subtitle).getEventTime(index) + offsetUs;
    }

    @Override
    public int getEventTimeCount() {
        return Assertions.checkNotNull(subtitle).getEventTimeCount();
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        return Assertions.checkNotNull(subtitle).getNextEventTimeIndex(timeUs - offsetUs);
    }

    @Override
    public void clear() {
        super.clear();
        subtitle = null;
    }

    /** Sets the backing {@link SubtitleData}, presentation time and offset. */
    public void setContent(long timeUs, SubtitleData subtitle, long subsampleOffsetUs) {
        this.timeUs = timeUs;
        this.subtitle = subtitle;
        // Long.MAX_VALUE selects timeUs as the offset.
        offsetUs = subsampleOffsetUs == Long.MAX_VALUE ? timeUs : subsampleOffsetUs;
    }

}
