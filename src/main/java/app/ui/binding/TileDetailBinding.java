/*
 * Binds the tile detail layout's six required views to final fields. inflate creates the view tree
 * and defers to bind, which resolves each view by id in a fixed order. bind either returns a fully
 * populated holder or throws, naming the first id it could not find. getRoot hands back the
 * LinearLayout root for the fragment to return as its view.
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
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvotec.mileren.mileren.R;

/**
 * Holds the views of the tile_detail layout (TileDetailFragment): a toolbar over a constraint
 * container with the tile image, area and title, and the list of the tile's entries. The root must
 * be a LinearLayout.
 */
public final class TileDetailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final ImageView tileImage;

    @NonNull
    public final TextView areaText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final RecyclerView recyclerView;

    private TileDetailBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
            @NonNull ConstraintLayout container, @NonNull ImageView tileImage,
            @NonNull TextView areaText, @NonNull TextView titleText,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.container = container;
        this.tileImage = tileImage;
        this.areaText = areaText;
        this.titleText = titleText;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TileDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the parent supply the root's layout params
        // while adding stays under the caller's control. A true attachToParent needs a non-null
        // parent for the addView below.
        View root = inflater.inflate(R.layout.tile_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TileDetailBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be named.
        int id;
        // A break out of this block skips the constructor and lands on the throw, with id still
        // holding the view just looked up.
        missingId: {
            // The order matters only for errors: if both toolbar and recyclerView are absent, the
            // message names the toolbar, since it is checked first.
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.container;
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.tileImage;
            ImageView tileImage = ViewBindings.findChildViewById(rootView, id);
            if (tileImage == null) {
                break missingId;
            }

            id = R.id.areaText;
            TextView areaText = ViewBindings.findChildViewById(rootView, id);
            if (areaText == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root is cast here, so a layout whose root is not a LinearLayout fails with
            // ClassCastException even when all six views exist.
            return new TileDetailBinding((LinearLayout) rootView, toolbar, container, tileImage,
                    areaText, titleText, recyclerView);
        }
        // getResourceName turns the int id into its package:type/entry name for the message. It
        // throws Resources.NotFoundException for an id with no resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
