/*
 * Holds a section header's title, which must be non-null, and whether it is expanded; the flag
 * starts false and changes only through setExpanded.
 */
package app.approval;

import kotlin.jvm.internal.Intrinsics;

public final class TabItem {
    private boolean expanded;

    private String title;

    public final String getTitle() {
        return title;
    }

    public final boolean isExpanded() {
        return expanded;
    }

    public final void setExpanded(boolean z) {
        expanded = z;
    }

    public TabItem(String str) {
        Intrinsics.checkNotNullParameter(str, "title");
        title = str;
    }
}
