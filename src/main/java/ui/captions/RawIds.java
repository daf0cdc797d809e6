/*
 * Holds one int constant, rawId, for other code to reference.
 */
package ui.captions;

public final class RawIds {
    public RawIds() {
    }

    public static final int rawId = 2131951879;
}
