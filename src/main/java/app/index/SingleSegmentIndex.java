package app.index;

import j2.d_2;

import java.util.Collections;
import java.util.List;

/**
 * An index consisting of a single segment.
 */
final class SingleSegmentIndex implements d_2 {
  public static final SingleSegmentIndex EMPTY = new SingleSegmentIndex();

  private final List<t0.b_2> segments;

  private SingleSegmentIndex() {
    segments = Collections.emptyList();
  }

  public SingleSegmentIndex(t0.b_2 cue) {
    this.segments = Collections.singletonList(cue);
  }

  @Override
  public int b(long timeUs) {
    // Negative times map to segment 0; any time at or after zero yields -1, so lookups only
    // succeed before the start.
    return timeUs < 0 ? 0 : -1;
  }

  @Override
  public long c(int segmentIndex) {
    // Only segment index 0 is accepted.
    u0.a_2.a(segmentIndex == 0);
    return 0;
  }

  @Override
  public List<t0.b_2> d(long timeUs) {
    // Times at or after zero see the held segment; EMPTY holds none.
    return timeUs >= 0 ? segments : Collections.emptyList();
  }

  @Override
  public int i() {
    return 1;
  }
}
