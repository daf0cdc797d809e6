package app.approval;

import java.util.ArrayList;

public final class ApprovalStore {
    /**
     * Null until setAdapter is called. Callers must handle null.
     */
    private static CommentsAdapter adapter = null;

    private static ArrayList<Comment> comments = new ArrayList<>();

    /**
     * Returns the shared static list itself, so changes are visible to every holder of it.
     */
    public static final ArrayList<Comment> getComments() {
        return comments;
    }

    public static final void setAdapter(CommentsAdapter commentsAdapter) {
        adapter = commentsAdapter;
    }

    public static final CommentsAdapter getAdapter() {
        CommentsAdapter commentsAdapter = adapter;
        return commentsAdapter;
    }
}
