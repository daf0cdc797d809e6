/*
 * Holds two int constants, stringId1 and stringId2, for other code to reference.
 */
package ui.captions;

public final class StringIds {
    public StringIds() {
    }

    public static final int stringId1 = 2131427337;

    public static final int stringId2 = 2131427338;
}
