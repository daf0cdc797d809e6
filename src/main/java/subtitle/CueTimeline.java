/*
 * Serves subtitle cues from two parallel arrays, where cues[i] applies from timesUs[i] until the
 * next time. The binary searches require timesUs to be sorted in ascending order.
 */
package subtitle;

import androidx.media3.common.text.Cue;
import app.subtitle.SubtitleData;

import java.util.Collections;
import java.util.List;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;

final class CueTimeline implements SubtitleData {
    private final Cue[] cues;
    private final long[] timesUs;

    public CueTimeline(Cue[] cues, long[] timesUs) {
        this.cues = cues;
        this.timesUs = timesUs;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // Finds the first time strictly after timeUs. With times {0,1000,2000} and timeUs 1000
        // this gives index 2. Past the last time the search returns the length, which becomes -1.
        int index = Util.binarySearchCeil(this.timesUs, timeUs, false, false);
        if (index < this.timesUs.length) {
            return index;
        }
        return -1;
    }

    @Override
    public long getEventTime(int index) {
        Assertions.checkArgument(index >= 0);
        Assertions.checkArgument(index < this.timesUs.length);
        return this.timesUs[index];
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        // Finds the last time at or before timeUs. With the times above, 1500 gives index 1. A
        // time before the first one gives -1, and then no cues are returned.
        int index = Util.binarySearchFloor(this.timesUs, timeUs, true, false);
        if (index != -1) {
            // the empty cue marks a time span without any text
            if (cues[index] != Cue.EMPTY) {
                return Collections.singletonList(cues[index]);
            }
        }
        return Collections.emptyList();
    }

    @Override
    public int getEventTimeCount() {
        return this.timesUs.length;
    }
}
