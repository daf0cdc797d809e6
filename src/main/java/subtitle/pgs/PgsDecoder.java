/*
 * Decodes one sample of segmented bitmap-subtitle data into bitmap cues. decodeSubtitle loads the
 * bytes and inflates them with java.util.zip.Inflater when the first byte is 0x78. It then resets
 * the shared PgsFrameBuilder and reads segments of a 1-byte type and 2-byte length until fewer
 * than 3 bytes remain. Palette, object and presentation segments fill the builder. An end segment
 * turns what the builder holds into one Cue, placed and sized as fractions of the video size, then
 * resets it. The buffers, builder and inflater are fields reused from call to call.
 */
package subtitle.pgs;

import android.graphics.Bitmap;

import app.subtitle.SimpleSubtitleDecoder;
import androidx.media3.common.text.Cue;
import app.subtitle.SubtitleData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.Inflater;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.Util;

public final class PgsDecoder extends SimpleSubtitleDecoder {

  private final ParsableByteArray inputBuffer;
  private final ParsableByteArray inflatedBuffer;
  private final PgsFrameBuilder frameBuilder;

  private Inflater inflater;

  public PgsDecoder() {
    super("PgsDecoder");
    inputBuffer = new ParsableByteArray();
    inflatedBuffer = new ParsableByteArray();
    frameBuilder = new PgsFrameBuilder();
  }

  @Override
  protected SubtitleData decodeSubtitle(
      byte[] data, int size, boolean reset) {
    inputBuffer.reset(data, size);
    inflatePayload(inputBuffer);
    // Builder state from the previous sample is cleared, so cues never mix segments across
    // samples.
    frameBuilder.reset();
    ArrayList<Cue> cues = new ArrayList<>();
    // Three bytes is the smallest segment header: type plus length.
    while (inputBuffer.bytesLeft() >= 3) {
      Cue cue = readSegment(inputBuffer, frameBuilder);
      if (cue != null) {
        cues.add(cue);
      }
    }
    return new PgsSubtitle(Collections.unmodifiableList(cues));
  }

  private void inflatePayload(ParsableByteArray inputBuffer) {
    // When Util.inflate fails, the input stays as it was and is parsed raw. The inflater is made
    // once and reused.
    if (inputBuffer.bytesLeft() > 0 && inputBuffer.peekUnsignedByte() == 0x78) {
      if (inflater == null) {
        inflater = new Inflater();
      }
      if (Util.inflate(inputBuffer, inflatedBuffer, inflater)) {
        inputBuffer.reset(inflatedBuffer.getData(), inflatedBuffer.limit());
      }
    }
  }

  private static Cue readSegment(ParsableByteArray buffer, PgsFrameBuilder frameBuilder) {
    int limit = buffer.limit();
    int segmentType = buffer.readUnsignedByte();
    int segmentLength = buffer.readUnsignedShort();
    int nextSegmentPosition = buffer.getPosition() + segmentLength;
    Cue cue = null;
    // A segment that claims more bytes than remain is dropped, and the position jumps to the end,
    // which stops decodeSubtitle's loop.
    if (nextSegmentPosition > limit) {
      buffer.setPosition(limit);
      return null;
    }
    switch (segmentType) {
      case 20: // Palette.
        frameBuilder.readPalette(buffer, segmentLength);
        break;
      case 21: // Object data.
        frameBuilder.readObject(buffer, segmentLength);
        break;
      case 22: // Presentation.
        frameBuilder.readPresentation(buffer, segmentLength);
        break;
      case 128: // End: emit the collected cue.
        // buildCue returns null when the builder lacks data, so a sample can yield fewer cues than
        // end segments.
        cue = frameBuilder.buildCue();
        frameBuilder.reset();
        break;
      default:
        // Do nothing.
        break;
    }
    // Jumping to the computed end keeps parsing aligned even when a handler returned early or read
    // fewer bytes than the segment holds.
    buffer.setPosition(nextSegmentPosition);
    return cue;
  }

  private static final class PgsFrameBuilder {

    private final ParsableByteArray objectData;
    private final int[] palette;

    private int videoWidth;
    private int videoHeight;
    private int windowX;
    private int windowY;
    private int objectWidth;
    private int objectHeight;
    private boolean paletteReady;

    public PgsFrameBuilder() {
      objectData = new ParsableByteArray();
      palette = new int[256];
    }

    /**
     * The segment is 2 header bytes, then 5 bytes per entry (index, Y, Cr, Cb, alpha), so its size
     * mod 5 must be 2; 12 bytes, for example, hold 2 entries. Indexes not listed stay 0, which is
     * fully transparent.
     */
    private void readPalette(ParsableByteArray buffer, int paletteSize) {
      if ((paletteSize % 5) != 2) {
        return;
      }

      buffer.skipBytes(2);

      Arrays.fill(palette, 0);

      int entryCount = paletteSize / 5;
      for (int i = 0; i < entryCount; i++) {
        int index = buffer.readUnsignedByte();
        int y = buffer.readUnsignedByte();
        int cr = buffer.readUnsignedByte();
        int cb = buffer.readUnsignedByte();
        int a = buffer.readUnsignedByte();

        double yd = y;
        double crd = cr - 128;
        double cbd = cb - 128;
        // Builds ARGB with each colour channel clamped to 0..255; for example, Y=128, Cr=128,
        // Cb=128 and alpha 255 give 0xFF808080.
        palette[index] =
            (a << 24)
                | (Util.constrainValue((int) (yd + (1.402 * crd)), 0, 255) << 16)
                | (Util.constrainValue((int) (yd - (0.34414 * cbd) - (0.71414 * crd)), 0, 255) << 8)
                | Util.constrainValue((int) (yd + (1.772 * cbd)), 0, 255);
      }

      paletteReady = true;
    }

    /**
     * The first fragment of an object gives a 3-byte total length that counts the 4 bytes of width
     * and height, so objectData is sized totalLength - 4. That fragment and later ones append at
     * objectData's position, clipped to the room left. For example, totalLength 104 sizes it to
     * 100, a first fragment carrying 60 data bytes fills 60, and the next can add at most 40. A
     * fragment before any first one copies nothing, since reset leaves the limit at 0.
     */
    private void readObject(ParsableByteArray buffer, int objectSize) {
      if (objectSize < 4) {
        return;
      }
      buffer.skipBytes(3);
      boolean firstInSequence = (buffer.readUnsignedByte() & 0x80) != 0; // First in sequence.
      objectSize -= 4;
      if (firstInSequence) {
        if (objectSize < 7) {
          return;
        }
        int totalLength = buffer.readUnsignedInt24();
        if (totalLength < 4) {
          return;
        }
        this.objectWidth = buffer.readUnsignedShort();
        this.objectHeight = buffer.readUnsignedShort();
        objectData.reset(totalLength - 4);
        objectSize -= 7;
      }

      int position = objectData.getPosition();
      int limit = objectData.limit();
      if (position < limit && objectSize > 0) {
        int bytesToRead = Math.min(objectSize, limit - position);
        buffer.readBytes(objectData.getData(), position, bytesToRead);
        objectData.setPosition(position + bytesToRead);
      }
    }

    /**
     * Needs 19 bytes: video width and height, 11 skipped bytes, then the window's x and y.
     */
    private void readPresentation(ParsableByteArray buffer, int sectionSize) {
      if (sectionSize < 19) {
        return;
      }
      videoWidth = buffer.readUnsignedShort();
      videoHeight = buffer.readUnsignedShort();
      buffer.skipBytes(11);
      windowX = buffer.readUnsignedShort();
      windowY = buffer.readUnsignedShort();
    }

    /**
     * Returns null unless both sizes, the palette and a fully filled object are present. Position
     * must equal limit, so an object whose fragments have not all arrived gives no cue.
     */
    public Cue buildCue() {
      if (videoWidth == 0
          || videoHeight == 0
          || objectWidth == 0
          || objectHeight == 0
          || objectData.limit() == 0
          || objectData.getPosition() != objectData.limit()
          || !paletteReady) {
        return null;
      }
      objectData.setPosition(0);
      int[] argbPixels = new int[objectWidth * objectHeight];
      int argbPixelIndex = 0;
      int colorId;
      while (argbPixelIndex < argbPixels.length) {
        colorId = objectData.readUnsignedByte();
        // A nonzero byte is one pixel of that palette colour.
        if (colorId != 0) {
          argbPixels[argbPixelIndex++] = palette[colorId];
        } else {
          // After a 0 byte, switchBits 0 adds nothing. Bit 0x40 makes the run length 14 bits using
          // the next byte; otherwise it is the low 6 bits. Bit 0x80 takes the colour from a
          // following index byte; otherwise the run is 0, transparent. For example, 00 C1 02 09
          // gives 258 pixels of palette[9], and 00 05 gives 5 transparent pixels.
          int switchBits = objectData.readUnsignedByte();
          if (switchBits != 0) {
            int runLength =
                (switchBits & 0x40) == 0
                    ? (switchBits & 0x3F)
                    : (((switchBits & 0x3F) << 8) | objectData.readUnsignedByte());
            colorId = (switchBits & 0x80) == 0 ? 0 : palette[objectData.readUnsignedByte()];
            // Runs are clipped at the bitmap's end.
            int endIndex = Math.min(argbPixelIndex + runLength, argbPixels.length);
            Arrays.fill(argbPixels, argbPixelIndex, endIndex, colorId);
            argbPixelIndex = endIndex;
          }
        }
      }

      // Position and size are fractions of the video size; windowX 480 on a 1920-wide video, for
      // example, gives position 0.25.
      Bitmap bitmap =
          Bitmap.createBitmap(argbPixels, objectWidth, objectHeight, Bitmap.Config.ARGB_8888);
      // Build the cue.
      return new Cue.Builder()
          .setBitmap(
              bitmap)
          .setPosition((float) windowX / videoWidth)
          .setPositionAnchor(Cue.ANCHOR_TYPE_START)
          .setLine((float) windowY / videoHeight, Cue.LINE_TYPE_FRACTION)
          .setLineAnchor(Cue.ANCHOR_TYPE_START)
          .setSize(
              (float) objectWidth / videoWidth)
          .setBitmapHeight(
              (float) objectHeight / videoHeight)
          .build();
    }

    /**
     * Called before each sample and after each end segment.
     */
    public void reset() {
      videoWidth = 0;
      videoHeight = 0;
      windowX = 0;
      windowY = 0;
      objectWidth = 0;
      objectHeight = 0;
      objectData.reset(0);
      paletteReady = false;
    }

  }

}
