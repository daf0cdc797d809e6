/*
 * Gives typed access to a layout whose root is a LinearLayout holding an app bar, a toolbar and a
 * RecyclerView. inflate builds the view tree and hands it to bind, which resolves each required
 * child once and stops with an exception naming the first id it cannot find. The references are
 * final, so a binding always describes the tree it was built from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.ViewIds;
import com.google.android.material.appbar.AppBarLayout;

public final class AppBarListBinding {

    private final LinearLayout root;

    public final AppBarLayout appBar;
    public final RecyclerView recyclerView;
    public final Toolbar toolbar;

    private AppBarListBinding(
            LinearLayout root,
            AppBarLayout appBar,
            RecyclerView recyclerView,
            Toolbar toolbar) {
        this.root = root;
        this.appBar = appBar;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static AppBarListBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the inflater from attaching, while a non-null parent still supplies
        // matching LayoutParams. The view is then added by hand only when asked, so attachToParent
        // true with a null parent fails at addView.
        View itemView = inflater.inflate(LayoutIds.appBarList, parent, false);
        if (attachToParent) {
            parent.addView(itemView);
        }
        return bind(itemView);
    }

    public static AppBarListBinding bind(View itemView) {
        int viewId;

        viewId = ViewIds.appBar;
        // findChildViewById searches below itemView, never itemView itself, so the id must belong
        // to a descendant. The cast throws ClassCastException if the view found is of another
        // type.
        AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(itemView, viewId);
        if (appBar == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.recyclerView;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(itemView, viewId);
        if (recyclerView == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.toolbar;
        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(itemView, viewId);
        if (toolbar == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        // The root cast requires the layout's top view to be a LinearLayout. It runs only after
        // all three children were found.
        return new AppBarListBinding(
                (LinearLayout) itemView,
                appBar,
                recyclerView,
                toolbar);
    }

    // Always throws; the return type only lets callers write "return".
    private static AppBarListBinding throwInappropriateViewIdException(View itemView, int viewId) {
        String resourceName = itemView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
