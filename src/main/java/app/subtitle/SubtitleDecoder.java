package app.subtitle;

import androidx.media3.decoder.Decoder;

/**
 * A decoder that turns subtitle input buffers into output buffers holding cue event times.
 */
public interface SubtitleDecoder extends Decoder<SubtitleInputBuffer, SubtitleOutputBuffer,
        SubtitleDecoderException> {

    /**
     * Informs the decoder of a seek to {@code timeUs}.
     *
     * @param timeUs The position sought to.
     */
    void seekTo(long timeUs);

}
