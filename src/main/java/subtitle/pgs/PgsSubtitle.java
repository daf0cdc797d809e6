package subtitle.pgs;

import subtitle.Subtitle;

import java.util.List;

/**
 * All cues of a sample are returned together for any time, with a single event at time 0.
 */
final class PgsSubtitle implements Subtitle {

  private final List<text.Cue> cues;

  public PgsSubtitle(List<text.Cue> cues) {
    this.cues = cues;
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    return -1;
  }

  @Override
  public long getEventTime(int index) {
    return 0;
  }

  @Override
  public List<text.Cue> getCues(long timeUs) {
    return cues;
  }

  @Override
  public int getEventTimeCount() {
    return 1;
  }
}
