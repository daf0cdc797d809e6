/*
 * Holds two int constants, layoutId1 and layoutId2, for other code to reference.
 */
package ui.captions;

public final class LayoutIds {
    public LayoutIds() {
    }

    public static final int layoutId1 = 2131820544;

    public static final int layoutId2 = 2131820545;
}
