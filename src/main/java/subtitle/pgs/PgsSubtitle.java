/*
 * Holds one decoded sample's cues as a single event at time 0: getCues returns the same list for
 * any time, and getNextEventTimeIndex always returns -1.
 */
package subtitle.pgs;

import androidx.media3.common.text.Cue;
import app.subtitle.SubtitleData;

import java.util.List;

final class PgsSubtitle implements SubtitleData {

  private final List<Cue> cues;

  public PgsSubtitle(List<Cue> cues) {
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
  public List<Cue> getCues(long timeUs) {
    return cues;
  }

  @Override
  public int getEventTimeCount() {
    return 1;
  }
}
