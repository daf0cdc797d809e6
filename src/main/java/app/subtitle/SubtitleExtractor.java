/*
 * Extracts a whole subtitle file as one text track of serialized cue samples. read buffers the
 * entire input into subtitleBuffer and hands it to the decoder as a single input buffer. Each
 * event time of the result becomes one serialized cue list, written out as a key-frame sample. A
 * state field fixes the call order: init once after construction, then read and seek, and release
 * last. A seek after extraction does not decode again; it drains the input and re-emits the stored
 * samples from the seek time.
 */
package app.subtitle;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.Buffer;
import java.util.ArrayList;
import java.util.List;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.IndexSeekMap;
import androidx.media3.extractor.TrackOutput;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.ParserException;
import com.google.common.primitives.Ints;
import androidx.media3.common.text.Cue;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.Util;

public class SubtitleExtractor implements Extractor {

    /**
     * @param decoder Decodes complete subtitle files into samples.
     * @param format  The format used to create the singular subtitle track.
     */
    public SubtitleExtractor(SubtitleDecoder decoder, Format format) {
        this.decoder = decoder;
        cueSerializer = new CueListSerializer();
        subtitleBuffer = new ParsableByteArray();
        // The track carries serialized cue lists, so the sample MIME type is replaced while the
        // other fields of the given format are kept.
        this.format =
                format
                        .buildUpon()
                        .setSampleMimeType("text/x-exoplayer-cues")
                        .setSubsampleOffsetUs(format.subsampleOffsetUs)
                        .build();
        cueTimesUs = new ArrayList<>();
        cueBuffers = new ArrayList<>();
        state = STATE_CREATED;
        // TIME_UNSET means no seek has happened yet, so emitSamples starts at the first cue.
        seekTimeUs = TIME_UNSET;
    }

    // Extractor implementation.

    @Override
    public boolean sniff(ExtractorInput input) {
        // Any input is accepted here; content the decoder cannot parse surfaces later from read as
        // a ParserException.
        return true;
    }

    @Override
    public void init(ExtractorOutput extractorOutput) {
        // init may run only once, straight after construction.
        Assertions.checkState(state == STATE_CREATED);
        this.extractorOutput = extractorOutput;
        trackOutput = extractorOutput.track(/* id= */ 0, C.TRACK_TYPE_TEXT);
        this.extractorOutput.endTracks();
        // The single seek point maps time 0 to byte 0 with unknown duration, so every seek resumes
        // reading from the start of the file; emitSamples then chooses the cues by seekTimeUs.
        this.extractorOutput.seekMap(
                new IndexSeekMap(new long[] {0}, new long[] {0}, TIME_UNSET));
        trackOutput.format(format);
        state = STATE_INITIALIZED;
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition)
            throws IOException, InterruptedIOException {
        // read needs init first and fails after release.
        Assertions.checkState(state != STATE_CREATED && state != STATE_RELEASED);

        // The three blocks run in sequence within one call, so a call that starts in INITIALIZED
        // also reads the first chunk.
        if (state == STATE_INITIALIZED) {
            // A known length sizes the buffer to hold the whole file at once, and Ints.checkedCast
            // throws for lengths beyond int range. An unknown length starts at 1024 bytes and
            // grows in readChunk.
            subtitleBuffer.reset(
                    input.getLength() != LENGTH_UNSET
                            ? Ints.checkedCast(input.getLength())
                            : SUBTITLE_BUFFER_INITIAL_LENGTH);
            bytesRead = 0;
            state = STATE_BUFFERING;
        }
        if (state == STATE_BUFFERING) {
            // readChunk returns false until the whole file is in, so read returns RESULT_CONTINUE
            // and is called again.
            if (readChunk(input)) {
                decodeAll();
                emitSamples();
                state = STATE_EXTRACTED;
            }
        }
        // Reached only after a seek from EXTRACTED: the stored cues are emitted again without
        // decoding, once the input has been drained.
        if (state == STATE_END_OF_INPUT) {
            if (isEndOfInput(input)) {
                emitSamples();
                state = STATE_EXTRACTED;
            }
        }
        // RESULT_END_OF_INPUT (-1) ends extraction; RESULT_CONTINUE (0) asks for another read.
        return state == STATE_EXTRACTED ? RESULT_END_OF_INPUT : RESULT_CONTINUE;
    }

    @Override
    public void seek(long position, long timeUs) {
        Assertions.checkState(state != STATE_CREATED && state != STATE_RELEASED);
        // Kept for every later emitSamples call and never cleared.
        seekTimeUs = timeUs;
        // A seek sends the input back to byte 0, so buffering restarts from scratch; read then
        // sets bytesRead to 0, discarding the partial data.
        if (state == STATE_BUFFERING) {
            state = STATE_INITIALIZED;
        }
        // Decoded cues stay in cueTimesUs and cueBuffers, so only the input has to be drained
        // again.
        if (state == STATE_EXTRACTED) {
            state = STATE_END_OF_INPUT;
        }
    }

    @Override
    public void release() {
        // Repeat calls return early, so the decoder is released at most once.
        if (state == STATE_RELEASED) {
            return;
        }
        decoder.release();
        state = STATE_RELEASED;
    }

    // Internal methods.

    /** Reads from {@code input} and appends results to {@link #subtitleBuffer}. */
    private boolean readChunk(ExtractorInput input) throws IOException,
            InterruptedIOException {
        // Growth happens only when the buffer is full and keeps the bytes already read. With
        // unknown length the capacity goes 1024, 2048, 3072 as each fill completes.
        if (subtitleBuffer.capacity() == bytesRead) {
            // Grow subtitleBuffer to ensure that it has free capacity.
            subtitleBuffer.ensureCapacity(bytesRead + SUBTITLE_BUFFER_DELTA_LENGTH);
        }
        int bytesJustRead =
                input.read(
                        subtitleBuffer.getData(), bytesRead, subtitleBuffer.capacity() - bytesRead);
        // End of input is reported as -1 and must not be added to the count.
        if (bytesJustRead != RESULT_END_OF_INPUT) {
            bytesRead += bytesJustRead;
        }
        long inputLength = input.getLength();
        // Done when a known length has been fully read or the input signalled its end; with
        // unknown length this takes one extra read that returns -1.
        return (inputLength != LENGTH_UNSET && bytesRead == inputLength)
                || (bytesJustRead == RESULT_END_OF_INPUT);
    }

    /** Returns whether the end of {@code input} has been reached. */
    private boolean isEndOfInput(ExtractorInput input) throws IOException, InterruptedIOException {
        // Each call skips up to the file length, or 1024 bytes when unknown, and returns true only
        // once skip reports end of input, so draining can take several read calls.
        return input.skip(
                input.getLength() != LENGTH_UNSET
                        ? Ints.checkedCast(input.getLength())
                        : SUBTITLE_BUFFER_INITIAL_LENGTH)
                == RESULT_END_OF_INPUT;
    }

    /**
     * Decodes all samples added to {@link #subtitleBuffer}.
     */
    private void decodeAll() throws InterruptedIOException, ParserException {
        try {
            SubtitleDecoder decoder = this.decoder;
            // The decoder may have no free input buffer yet; this polls every 5 ms until one is
            // available.
            SubtitleInputBuffer inputBuffer = decoder.dequeueInputBuffer();
            while (inputBuffer == null) {
                Thread.sleep(5);
                inputBuffer = decoder.dequeueInputBuffer();
            }
            // The whole file goes into one input buffer, and the limit makes the decoder see
            // exactly bytesRead bytes.
            inputBuffer.ensureSpaceForWrite(bytesRead);
            inputBuffer.data.put(subtitleBuffer.getData(), /* offset= */ 0, bytesRead);
            ((Buffer) inputBuffer.data).limit(bytesRead);
            decoder.queueInputBuffer(inputBuffer);
            // Output exists only after the decoder has processed the queued input, so this also
            // polls.
            SubtitleOutputBuffer outputBuffer = decoder.dequeueOutputBuffer();
            while (outputBuffer == null) {
                Thread.sleep(5);
                outputBuffer = decoder.dequeueOutputBuffer();
            }
            // Each event time becomes one sample holding the cues active at that time, stored at
            // the same index in both lists. For example, events at 1 s and 3 s give samples at
            // 1_000_000 and 3_000_000 µs.
            for (int i = 0; i < outputBuffer.getEventTimeCount(); i++) {
                List<Cue> cues = outputBuffer.getCues(outputBuffer.getEventTime(i));
                byte[] cuesSample = cueSerializer.serialize(cues);
                cueTimesUs.add(outputBuffer.getEventTime(i));
                cueBuffers.add(new ParsableByteArray(cuesSample));
            }
            outputBuffer.release();
        } catch (InterruptedException e) {
            // Restores the interrupt flag before reporting the interruption as the
            // InterruptedIOException that read declares.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException();
        } catch (SubtitleDecoderException e) {
            // Decoder failures reach callers as a malformed-container ParserException.
            throw ParserException.createForMalformedContainer("SubtitleDecoder failed.", e);
        }
    }

    /**
     * Emits all cues decoded thus far to the TrackOutput.
     */
    private void emitSamples() {
        Assertions.checkStateNotNull(trackOutput);
        // cueTimesUs and cueBuffers are parallel lists: entry i of one is the time of entry i of
        // the other.
        Assertions.checkState(cueTimesUs.size() == cueBuffers.size());
        // After a seek, output starts at the last cue at or before seekTimeUs, so a cue already on
        // screen is sent again. Times 0, 2 s and 5 s with a seek to 3 s give index 1. This
        // requires cueTimesUs to be ascending.
        int startIndex = seekTimeUs == TIME_UNSET ? 0
                : Util.binarySearchFloor(cueTimesUs, seekTimeUs, true, true);
        for (int i = startIndex; i < cueBuffers.size(); i++) {
            ParsableByteArray cues = cueBuffers.get(i);
            // Emitting advances the array's read position, so it is rewound each time to allow
            // re-emission after a seek.
            cues.setPosition(0);
            int cuesSize = cues.getData().length;
            trackOutput.sampleData(cues, cuesSize);
            // Every sample is a key frame with no encryption data.
            trackOutput.sampleMetadata(
                    cueTimesUs.get(i), C.BUFFER_FLAG_KEY_FRAME, cuesSize, 0, null);
        }
    }

    /**
     * CREATED until init; INITIALIZED ready to read; BUFFERING collecting input; END_OF_INPUT
     * draining after a seek; EXTRACTED finished; RELEASED final.
     */
    private static final int STATE_CREATED = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_BUFFERING = 2;
    private static final int STATE_END_OF_INPUT = 3;
    private static final int STATE_EXTRACTED = 4;
    private static final int STATE_RELEASED = 5;
    private static final int SUBTITLE_BUFFER_DELTA_LENGTH = 1024;
    private static final int SUBTITLE_BUFFER_INITIAL_LENGTH = SUBTITLE_BUFFER_DELTA_LENGTH;
    /**
     * These values equal the library's C.TIME_UNSET, C.LENGTH_UNSET and the extractor result
     * codes, so they compare directly with ExtractorInput results.
     */
    private static final long TIME_UNSET = -9223372036854775807L;
    private static final long LENGTH_UNSET = -1L;
    private static final int RESULT_CONTINUE = 0;
    private static final int RESULT_END_OF_INPUT = -1;

    private final SubtitleDecoder decoder;
    private final CueListSerializer cueSerializer;
    /**
     * Holds the whole file; only the first bytesRead bytes are valid.
     */
    private final ParsableByteArray subtitleBuffer;
    private final Format format;
    private final List<Long> cueTimesUs;
    private final List<ParsableByteArray> cueBuffers;

    private int state;
    /**
     * Count of valid bytes in subtitleBuffer, reset to 0 whenever buffering starts or restarts.
     */
    private int bytesRead;
    private long seekTimeUs;

    private ExtractorOutput extractorOutput;
    private TrackOutput trackOutput;

}
