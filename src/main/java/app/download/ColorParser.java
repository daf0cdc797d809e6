package app.download;

import android.graphics.Color;

import kotlin.jvm.internal.Intrinsics;

/**
 * Stateless singleton that converts CSS-style colour strings to Android colour integers.
 */
public final class ColorParser {
    public static final ColorParser INSTANCE = new ColorParser();

    // Prevent direct instantiation
    private ColorParser() {}

    /**
     * Parses a color string in the format #RRGGBBAA and converts it to an Android color integer.
     * Due to different opacities representations between CSS and android
     * it converts brand colors rgba 6 digits + 2 for opacity in the form #RRGGBBAA to #AARRGGBB
     * @param rgbaString The color string in the format #RRGGBBAA (e.g., "#ffffffcc").
     * @return The integer representation of the color.
     * @throws IllegalArgumentException if the string is not a valid color format.
     */
    public final int parseColor(String rgbaString) {
        Intrinsics.checkNotNullParameter(rgbaString, "rgbaString");

        String androidCompatibleHex = rgbaString;

        // Check if the string is in #RRGGBBAA format (9 characters total)
        if (rgbaString.length() == 9) {
            // Only a 9-character string is reordered: "#ffffffcc" becomes "#ccffffff", moving the
            // trailing alpha pair to the front as Color.parseColor expects. Any other length
            // passes through unchanged, so "#RRGGBB" still parses as opaque.
            String alpha = rgbaString.substring(7, 9);
            String rgb = rgbaString.substring(1, 7);
            androidCompatibleHex = "#" + alpha + rgb;
        }

        // Use the built-in parser to get the final color
        return Color.parseColor(androidCompatibleHex);
    }
}
