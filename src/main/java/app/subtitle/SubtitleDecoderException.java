package app.subtitle;

import androidx.media3.decoder.DecoderException;

/**
 * Signals a failed subtitle decode. SubtitleExtractor wraps it in a ParserException.
 */
public class SubtitleDecoderException extends DecoderException {

    /**
     * @param message The detail message for this exception.
     */
    public SubtitleDecoderException(String message) {
        super(message);
    }

    /**
     * @param message The detail message for this exception.
     * @param cause   The cause of this exception.
     */
    public SubtitleDecoderException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param cause The cause of this exception.
     */
    public SubtitleDecoderException(Throwable cause) {
        super(cause);
    }

}
