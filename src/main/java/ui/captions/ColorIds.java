/*
 * Holds one int constant, colorId, for other code to reference.
 */
package ui.captions;

public final class ColorIds {
    public ColorIds() {
    }

    public static final int colorId = 2131099763;
}
