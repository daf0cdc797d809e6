/*
 * Binds the frame_recycler layout: a FrameLayout root holding a title, a RecyclerView list and a
 * text view bound as emptyView. inflate makes the layout without attaching, adds it to parent if
 * asked, and delegates to bind. bind needs all three ids and throws NullPointerException with the
 * first missing one's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import com.obvotec.mileren.mileren.R;

public final class FrameRecyclerBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final RecyclerView listView;

    /**
     * Bound from id warningText, the same id ApprovalCommentBinding binds as hintView.
     */
    @NonNull
    public final TextView emptyView;

    private FrameRecyclerBinding(@NonNull FrameLayout rootView, @NonNull TextView titleView,
            @NonNull RecyclerView listView, @NonNull TextView emptyView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.listView = listView;
        this.emptyView = emptyView;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FrameRecyclerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the returned view is the FrameLayout that bind expects.
        View root = inflater.inflate(R.layout.frame_recycler, parent, false);
        // A null parent with attachToParent true fails at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameRecyclerBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be named.
        int id;
        // Breaking out leaves id on the lookup that returned null.
        missingId: {
            id = R.id.frame_title;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.frame_items;
            RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            id = R.id.warningText;
            TextView emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            // Casts the root to FrameLayout; another root type throws ClassCastException.
            return new FrameRecyclerBinding((FrameLayout) rootView, titleView, listView, emptyView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
