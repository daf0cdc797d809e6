/*
 * Binds a CoordinatorLayout screen with an app bar, a collapsing toolbar, header texts, a button,
 * a cover image, a RecyclerView, footer text and a toolbar. inflate creates the tree and passes it
 * straight to bind, which fetches nine children in a fixed order and throws on the first one
 * missing. Several fields take their view from an id with a different name: headerText from
 * ViewIds.titleText, infoText from ViewIds.subtitleText, coverImage from ViewIds.headerImage and
 * recyclerView from ViewIds.contentList.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.ViewIds;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class CollapsingHeaderBinding {

    /**
     * Typed as CoordinatorLayout to match the cast in bind, so getRoot gives callers the concrete
     * container.
     */
    private final CoordinatorLayout root;

    public final AppBarLayout appBar;
    public final TextView headerText;
    public final Button actionButton;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final TextView infoText;
    public final ImageView coverImage;
    public final RecyclerView recyclerView;
    public final TextView footerText;
    public final Toolbar toolbar;

    private CollapsingHeaderBinding(
            CoordinatorLayout root,
            AppBarLayout appBar,
            TextView headerText,
            Button actionButton,
            CollapsingToolbarLayout collapsingToolbar,
            TextView infoText,
            ImageView coverImage,
            RecyclerView recyclerView,
            TextView footerText,
            Toolbar toolbar) {
        this.root = root;
        this.appBar = appBar;
        this.headerText = headerText;
        this.actionButton = actionButton;
        this.collapsingToolbar = collapsingToolbar;
        this.infoText = infoText;
        this.coverImage = coverImage;
        this.recyclerView = recyclerView;
        this.footerText = footerText;
        this.toolbar = toolbar;
    }

    public CoordinatorLayout getRoot() {
        return root;
    }

    public static CollapsingHeaderBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // When a parent is given, it is used here only for LayoutParams. Attachment follows below,
        // and only if attachToParent is true.
        View itemView = inflater.inflate(LayoutIds.collapsingHeader, parent, false);
        if (attachToParent) {
            parent.addView(itemView);
        }
        return bind(itemView);
    }

    public static CollapsingHeaderBinding bind(View itemView) {
        // One variable holds the id under lookup, so each failure branch reports the id that
        // actually failed.
        int viewId;

        viewId = ViewIds.appBar;
        AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(itemView, viewId);
        if (appBar == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.titleText;
        TextView headerText = (TextView) ViewBindings.findChildViewById(itemView, viewId);
        if (headerText == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.actionButton;
        // The cast requires a Button. A MaterialButton passes because it extends Button, but an
        // ImageButton would throw ClassCastException.
        Button actionButton = (Button) ViewBindings.findChildViewById(itemView, viewId);
        if (actionButton == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.collapsingToolbar;
        CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) ViewBindings.findChildViewById(itemView, viewId);
        if (collapsingToolbar == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.subtitleText;
        TextView infoText = (TextView) ViewBindings.findChildViewById(itemView, viewId);
        if (infoText == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.headerImage;
        ImageView coverImage = (ImageView) ViewBindings.findChildViewById(itemView, viewId);
        if (coverImage == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.contentList;
        // The list comes from ViewIds.contentList, not ViewIds.recyclerView as in
        // AppBarListBinding, so this layout's RecyclerView must carry that id.
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(itemView, viewId);
        if (recyclerView == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.footerText;
        TextView footerText = (TextView) ViewBindings.findChildViewById(itemView, viewId);
        if (footerText == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.toolbar;
        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(itemView, viewId);
        if (toolbar == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        // All nine children were found. The root cast then demands a CoordinatorLayout top view or
        // throws ClassCastException.
        return new CollapsingHeaderBinding(
                (CoordinatorLayout) itemView,
                appBar,
                headerText,
                actionButton,
                collapsingToolbar,
                infoText,
                coverImage,
                recyclerView,
                footerText,
                toolbar);
    }

    // Always throws; the return type only lets callers write "return".
    private static CollapsingHeaderBinding throwInappropriateViewIdException(View itemView, int viewId) {
        // Resolving the name needs the id to exist in itemView's resources. Otherwise
        // getResourceName throws Resources.NotFoundException in place of the NullPointerException
        // below.
        String resourceName = itemView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
