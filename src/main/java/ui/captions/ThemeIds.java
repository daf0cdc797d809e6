/*
 * Holds one int constant, themeId, for other code to reference.
 */
package ui.captions;

public final class ThemeIds {
    public ThemeIds() {
    }

    public static final int themeId = 2130903044;
}
