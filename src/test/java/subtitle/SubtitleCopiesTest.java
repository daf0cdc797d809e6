/*
 * Exercises the PGS subtitle path at three levels. PgsDecoder decodes one display set from an
 * input buffer. SubtitleExtractor reads a PGS stream delivered in small chunks and writes its cues
 * as one sample. CueTimeline answers which cues show at a given time. The first two tests share
 * pgsSample, which frames segments as type, two-byte length and body, and assertWhiteObjectCue,
 * which checks the cue those bytes describe; the extractor's sample is turned back into cues with
 * media3's CueDecoder, so both paths are held to the same cue.
 */
package subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.text.Cue;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.DefaultExtractorInput;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.TrackOutput;
import androidx.media3.extractor.text.CueDecoder;

import app.subtitle.SubtitleExtractor;
import app.subtitle.SubtitleInputBuffer;
import app.subtitle.SubtitleOutputBuffer;
import subtitle.pgs.PgsDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A plain Application keeps the app's own application class from starting, while Robolectric
 * supplies Bitmap, which the decoded cues carry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubtitleCopiesTest {

    /** A PGS display set: 100x50 video, a 2x1 white object at (25, 10), padding segments of the given size, end. */
    private static byte[] pgsSample(int padding) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        segment(out, 22, 0, 100, 0, 50, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 25, 0, 10);
        segment(out, 20, 0, 0, 1, 255, 128, 128, 255);
        segment(out, 21, 0, 0, 0, 0x80, 0, 0, 6, 0, 2, 0, 1, 1, 1);
        // The padding segment is all zeros of the requested length; with padding 0 it still writes
        // its three-byte header.
        segment(out, 0x30, new int[padding]);
        segment(out, 128);
        return out.toByteArray();
    }

    private static void segment(ByteArrayOutputStream out, int type, int... body) {
        out.write(type);
        // The length takes two bytes, high then low, so a body must stay under 65536 bytes; 1500,
        // for example, is written as 0x05, 0xDC.
        out.write(body.length >> 8);
        out.write(body.length & 0xFF);
        for (int b : body) out.write(b);
    }

    private static void assertWhiteObjectCue(Cue cue) {
        assertEquals(0.25f, cue.position, 1e-6);
        assertEquals(0.2f, cue.line, 1e-6);
        assertEquals(0.02f, cue.size, 1e-6);
        assertEquals(2, cue.bitmap.getWidth());
    }

    @Test
    public void pgsSampleDecodesToItsCueAtTheBufferTime() throws Exception {
        PgsDecoder decoder = new PgsDecoder();
        SubtitleInputBuffer input = decoder.dequeueInputBuffer();
        byte[] sample = pgsSample(0);
        input.ensureSpaceForWrite(sample.length);
        // flip sets the limit to the sample's length and the position to 0, so the decoder reads
        // exactly the sample.
        input.data.put(sample).flip();
        input.timeUs = 3_000_000;
        // With this offset, the event is expected at the buffer's own time, 3 000 000 µs, as
        // asserted below.
        input.subsampleOffsetUs = Long.MAX_VALUE;
        input.addFlag(C.BUFFER_FLAG_FIRST_SAMPLE);
        decoder.queueInputBuffer(input);
        // Decoding can finish after queueInputBuffer returns, so the loop polls every 5 ms until
        // an output buffer is ready.
        SubtitleOutputBuffer output;
        while ((output = decoder.dequeueOutputBuffer()) == null) Thread.sleep(5);

        assertEquals(1, output.getEventTimeCount());
        assertEquals(3_000_000, output.getEventTime(0));
        // The first-sample flag set on the input is carried over to the output.
        assertTrue(output.isFirstSample());
        assertWhiteObjectCue(output.getCues(3_000_000).get(0));
        decoder.release();
    }

    @Test
    public void extractorReadsAStreamLongerThanItsFirstBufferToTheEnd() throws Exception {
        // pgsSample(1500) is 1554 bytes: five 3-byte headers plus bodies of 19, 7, 13, 1500 and 0
        // bytes.
        ByteArrayInputStream stream = new ByteArrayInputStream(pgsSample(1500));
        DefaultExtractorInput input = new DefaultExtractorInput((buffer, offset, length) -> {
            // Capping each read at 700 bytes hands the extractor 700, 700 and then 154 bytes
            // before the end, so it must keep reading past its first buffer.
            int read = stream.read(buffer, offset, Math.min(length, 700));
            // The stream's -1 at the end becomes media3's end-of-input result.
            return read < 0 ? C.RESULT_END_OF_INPUT : read;
        }, 0, C.LENGTH_UNSET);
        List<Long> times = new ArrayList<>();
        List<byte[]> samples = new ArrayList<>();
        TrackOutput track = new TrackOutput() {
            @Override public void format(Format format) { }
            // This overload throws, so the test fails if the extractor passes sample data any way
            // other than as a ParsableByteArray.
            @Override public int sampleData(androidx.media3.common.DataReader reader, int length, boolean allowEnd, int part) {
                throw new UnsupportedOperationException();
            }
            @Override public void sampleData(ParsableByteArray data, int length, int part) {
                byte[] bytes = new byte[length];
                data.readBytes(bytes, 0, length);
                samples.add(bytes);
            }
            @Override public void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData) {
                times.add(timeUs);
            }
        };
        SubtitleExtractor extractor = new SubtitleExtractor(new PgsDecoder(),
                new Format.Builder().setSampleMimeType(MimeTypes.APPLICATION_PGS).build());
        extractor.init(new ExtractorOutput() {
            @Override public TrackOutput track(int id, int type) { return track; }
            @Override public void endTracks() { }
            @Override public void seekMap(SeekMap seekMap) { }
        });
        int result = Extractor.RESULT_CONTINUE;
        // At most 50 reads, so an extractor that never reports the end fails the assertion below
        // instead of looping forever.
        for (int i = 0; i < 50 && result != Extractor.RESULT_END_OF_INPUT; i++) {
            result = extractor.read(input, new PositionHolder());
        }

        assertEquals(Extractor.RESULT_END_OF_INPUT, result);
        // The whole stream yields a single sample, at time 0.
        assertEquals(List.of(0L), times);
        // The sample holds cues in CueDecoder's encoding, and decoding it must give back the same
        // single cue.
        List<Cue> cues = new CueDecoder().decode(0, samples.get(0)).cues;
        assertEquals(1, cues.size());
        assertWhiteObjectCue(cues.get(0));
    }

    @Test
    public void cueTimelineShowsEachCueUntilTheNextEvent() {
        Cue first = new Cue.Builder().setText("first").build();
        Cue second = new Cue.Builder().setText("second").build();
        // Events fall at 0, 2 and 5 s; Cue.EMPTY at 2 s ends the first cue with nothing shown.
        CueTimeline timeline = new CueTimeline(new Cue[] {first, Cue.EMPTY, second}, new long[] {0, 2_000_000, 5_000_000});

        assertEquals(List.of(first), timeline.getCues(1_000_000));
        // 3 s falls after the empty event, so no cue shows.
        assertEquals(List.of(), timeline.getCues(3_000_000));
        assertEquals(List.of(second), timeline.getCues(6_000_000));
        // The next event after 2 000 000 is at index 2, the 5 s event; after the last event there
        // is none, so the result is -1.
        assertEquals(2, timeline.getNextEventTimeIndex(2_000_000));
        assertEquals(-1, timeline.getNextEventTimeIndex(5_000_000));
    }
}
