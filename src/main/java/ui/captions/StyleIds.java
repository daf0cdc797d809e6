/*
 * Holds one int constant, styleId, for other code to reference.
 */
package ui.captions;

public final class StyleIds {
    public StyleIds() {
    }

    public static final int styleId = 2131296256;
}
