package app.subtitle;

import androidx.media3.common.text.Cue;

import java.util.List;

/** Event times for {@link Cue Cues} within a subtitle. */
public interface SubtitleData{

    /**
     * Returns the event time at {@code index}.
     *
     * @param index The index of the event time.
     * @return The event time.
     */
    long getEventTime(int index);

    /**
     * Returns the number of event times.
     *
     * @return The number of event times.
     */
    int getEventTimeCount();

    /**
     * Returns the cues at {@code timeUs}.
     *
     * @param timeUs The time.
     * @return The cues.
     */
    List<Cue> getCues(long timeUs);

    /**
     * Returns the index of the next event time after {@code timeUs}.
     *
     * @param timeUs The time.
     * @return The index of the next event time.
     */
    int getNextEventTimeIndex(long timeUs);

}
