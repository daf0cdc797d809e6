/*
 * Presents one cue, or none for EMPTY, as a media3 Subtitle whose only event sits at time 0 and
 * stays active from then on.
 */
package app.index;

import androidx.media3.common.text.Cue;
import androidx.media3.common.util.Assertions;
import androidx.media3.extractor.text.Subtitle;

import java.util.Collections;
import java.util.List;

/**
 * An index consisting of a single segment.
 */
final class SingleSegmentIndex implements Subtitle {
  public static final SingleSegmentIndex EMPTY = new SingleSegmentIndex();

  private final List<Cue> segments;

  private SingleSegmentIndex() {
    segments = Collections.emptyList();
  }

  public SingleSegmentIndex(Cue cue) {
    this.segments = Collections.singletonList(cue);
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    // A negative time maps to event 0, which starts at 0; from 0 onward there is no later event,
    // so -1.
    return timeUs < 0 ? 0 : -1;
  }

  @Override
  public long getEventTime(int segmentIndex) {
    Assertions.checkArgument(segmentIndex == 0);
    return 0;
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    // Nothing shows before time 0; EMPTY returns its empty list at every time.
    return timeUs >= 0 ? segments : Collections.emptyList();
  }

  @Override
  public int getEventTimeCount() {
    // Stays 1 even for EMPTY, matching getEventTime, which accepts only index 0.
    return 1;
  }
}
