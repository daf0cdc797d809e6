/*
 * Holds four int constants, dimenId1 to dimenId4, for other code to reference.
 */
package ui.captions;

public final class DimenIds {
    public DimenIds() {
    }

    public static final int dimenId1 = 2131165350;

    public static final int dimenId2 = 2131165358;

    public static final int dimenId3 = 2131165363;

    public static final int dimenId4 = 2131165367;
}
