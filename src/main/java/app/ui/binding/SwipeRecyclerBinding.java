/*
 * Wraps the swipe_recycler layout, a SwipeRefreshLayout root around a RecyclerView. inflate
 * creates the root unattached, attaches it if asked, then binds. bind looks up only the
 * swipeRecycler list, reuses the root as refreshLayout, and throws NullPointerException naming
 * swipeRecycler if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.viewbinding.ViewBindings;

import com.obvotec.mileren.mileren.R;

public final class SwipeRecyclerBinding {
    @NonNull
    private final SwipeRefreshLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * The same object as the root.
     */
    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    private SwipeRecyclerBinding(@NonNull SwipeRefreshLayout rootView,
            @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SwipeRecyclerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view the SwipeRefreshLayout itself.
        View root = inflater.inflate(R.layout.swipe_recycler, parent, false);
        // parent must be non-null here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SwipeRecyclerBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be named.
        int id;
        missingId: {
            id = R.id.swipeRecycler;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // Taken from the root rather than searched for, so it adds no failure case; a root of
            // another class throws ClassCastException.
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

            return new SwipeRecyclerBinding((SwipeRefreshLayout) rootView, recyclerView,
                    refreshLayout);
        }
        // Only the swipeRecycler lookup can reach here; its resource name fills the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
