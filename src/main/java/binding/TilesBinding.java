/*
 * Binds the tiles layout. inflate builds it and passes the root to bind, which finds the refresh
 * wrapper and the list by id and throws, naming the first one absent. The fields are final and set
 * once, so callers can use them without null checks.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvotec.mileren.mileren.R;

/**
 * Holds the views of the tiles layout (TileFragment): a pull-to-refresh wrapper around the tile
 * list. The root must be a FrameLayout.
 */
public final class TilesBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final RecyclerView recycler;

    private TilesBinding(@NonNull FrameLayout rootView, @NonNull SwipeRefreshLayout swipeRefresh,
            @NonNull RecyclerView recycler) {
        this.rootView = rootView;
        this.swipeRefresh = swipeRefresh;
        this.recycler = recycler;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TilesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only provides layout params here. The root is attached by addView, which
        // requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.tiles, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TilesBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be named.
        int id;
        missingId: {
            id = R.id.swipeRefresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            // The list is resolved from the root, not from inside swipeRefresh, so both views need
            // only be somewhere under the root.
            id = R.id.recycler;
            RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
            if (recycler == null) {
                break missingId;
            }

            // Fails with ClassCastException when the root is not a FrameLayout.
            return new TilesBinding((FrameLayout) rootView, swipeRefresh, recycler);
        }
        // The message carries the id's package:type/entry name from getResourceName.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
