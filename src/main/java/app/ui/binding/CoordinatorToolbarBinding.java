/*
 * Typed view access for the coordinator_toolbar layout, rooted at a CoordinatorLayout with a
 * toolbar, header, list and text views. inflate builds the layout unattached, adds it to parent on
 * request, then calls bind. bind resolves seven ids in the order the fields are declared and
 * throws NullPointerException naming the first one not found. A returned binding therefore has
 * every field non-null, and getRoot returns the inflated root rather than the parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import com.obvotec.mileren.mileren.R;
import com.google.android.material.appbar.MaterialToolbar;

public final class CoordinatorToolbarBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final TextView titleView;

    /**
     * Bound from id contentLayout.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * Bound from id header.
     */
    @NonNull
    public final LinearLayout headerLayout;

    /**
     * Bound from id itemList.
     */
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Bound from id image.
     */
    @NonNull
    public final ImageView iconView;

    /**
     * Bound from id value.
     */
    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final MaterialToolbar toolbar;

    private CoordinatorToolbarBinding(@NonNull CoordinatorLayout rootView,
            @NonNull TextView titleView, @NonNull ConstraintLayout contentLayout,
            @NonNull LinearLayout headerLayout, @NonNull RecyclerView recyclerView,
            @NonNull ImageView iconView, @NonNull TextView subtitleView,
            @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.contentLayout = contentLayout;
        this.headerLayout = headerLayout;
        this.recyclerView = recyclerView;
        this.iconView = iconView;
        this.subtitleView = subtitleView;
        this.toolbar = toolbar;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CoordinatorToolbarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root. Attaching afterwards keeps
        // that, so bind receives the CoordinatorLayout.
        View root = inflater.inflate(R.layout.coordinator_toolbar, parent, false);
        // With attachToParent true, parent must not be null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CoordinatorToolbarBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be named.
        int id;
        // All lookups share one exit: a null view breaks out here, and the code below reports the
        // id set just before it.
        missingId: {
            id = R.id.title;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.contentLayout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.header;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.itemList;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.image;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.value;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root must be a CoordinatorLayout, or the cast throws ClassCastException.
            return new CoordinatorToolbarBinding((CoordinatorLayout) rootView, titleView,
                    contentLayout, headerLayout, recyclerView, iconView, subtitleView, toolbar);
        }
        // Resolves the failed id to its resource name for the error.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
