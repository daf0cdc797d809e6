package app.subtitle;

import androidx.annotation.Nullable;

import androidx.media3.decoder.SimpleDecoder;
import androidx.media3.common.util.Assertions;

import java.nio.ByteBuffer;

/**
 * A base class for subtitle decoders that decode the whole sample at once.
 */
public abstract class SimpleSubtitleDecoder
        extends SimpleDecoder<SubtitleInputBuffer, SubtitleOutputBuffer, SubtitleDecoderException>
        implements SubtitleDecoder {

    private final String name;

    /**
     * @param name The decoder name.
     */
    protected SimpleSubtitleDecoder(String name) {
        // Pools two input and two output buffers. Input buffers start at 1024 bytes.
        super(new SubtitleInputBuffer[2], new SubtitleOutputBuffer[2]);
        this.name = name;
        setInitialInputBufferSize(1024);
    }

    @Override
    public final String getName() {
        return name;
    }

    /**
     * Decodes a subtitle given the subtitle data, the size of the subtitle data, and whether {@code
     * reset} is true.
     *
     * <p>Called by {@link #decode(SubtitleInputBuffer, SubtitleOutputBuffer, boolean)} with the
     * backing array of the input buffer; decoding starts at index {@code 0}.
     *
     * @param data               The subtitle data.
     * @param size               The size of the subtitle data.
     * @param reset Whether the decoder must be reset before decoding this input buffer.
     * @return The decoded subtitle data.
     * @throws SubtitleDecoderException If decoding fails.
     */
    protected abstract SubtitleData decodeSubtitle(
            byte[] data, int size, boolean reset) throws SubtitleDecoderException;

    @Override
    protected final SubtitleInputBuffer createInputBuffer() {
        return new SubtitleInputBuffer();
    }

    @Override
    protected final SubtitleOutputBuffer createOutputBuffer() {
        // Release hands the buffer back to this decoder's pool so it can be dequeued again.
        return new SubtitleOutputBuffer() {
            @Override
            public void release() {
                releaseOutputBuffer(this);
            }
        };
    }

    @Override
    protected final SubtitleDecoderException createUnexpectedDecodeException(Throwable error) {
        return new SubtitleDecoderException("Unexpected decode error", error);
    }

    @Override
    @Nullable
    protected final SubtitleDecoderException decode(
            SubtitleInputBuffer inputBuffer, SubtitleOutputBuffer outputBuffer, boolean reset) {
        try {
            ByteBuffer inputData = Assertions.checkNotNull(inputBuffer.data);
            SubtitleData subtitle =
                    decodeSubtitle(inputData.array(), inputData.limit(), reset);
            // The input's subsample offset goes into the output, which shifts every event time by
            // it.
            outputBuffer.setContent(inputBuffer.timeUs, subtitle, inputBuffer.subsampleOffsetUs);
            outputBuffer.clearFlag(Integer.MIN_VALUE);
        } catch (SubtitleDecoderException e) {
            return e;
        }
        return null;
    }

    /**
     * This class keeps no read position, so a seek needs no action here.
     */
    @Override
    public void seekTo(long timeUs) {
    }

}
