/*
 * Provides typed references into a LinearLayout-rooted layout made of several RelativeLayout
 * sections, a RecyclerView, text views and two image views. inflate builds the tree from its
 * layout resource and defers to bind, which looks up fifteen children one by one and stops at the
 * first that is absent. Each lookup searches the subtree below the root, so a child may sit at any
 * depth. Because the first match for an id wins, ids must stay unique within the layout. The
 * finished binding holds final references tied to this one view tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.ViewIds;

public final class ProfileDetailBinding {

    /**
     * Only the top view is private. The fifteen child references are public final fields read
     * directly.
     */
    private final LinearLayout root;

    public final RelativeLayout headerLayout;
    public final ImageView logoImage;
    public final RelativeLayout contentLayout;
    public final RelativeLayout actionsLayout;
    public final RecyclerView listView;
    public final RelativeLayout emptyLayout;
    public final TextView emptyText;
    public final RelativeLayout infoLayout;
    public final RelativeLayout footerLayout;
    public final TextView nameText;
    public final AppCompatImageView iconImage;
    public final TextView statusText;
    public final TextView countText;
    public final RelativeLayout bottomLayout;
    public final TextView captionText;

    private ProfileDetailBinding(
            LinearLayout root,
            RelativeLayout headerLayout,
            ImageView logoImage,
            RelativeLayout contentLayout,
            RelativeLayout actionsLayout,
            RecyclerView listView,
            RelativeLayout emptyLayout,
            TextView emptyText,
            RelativeLayout infoLayout,
            RelativeLayout footerLayout,
            TextView nameText,
            AppCompatImageView iconImage,
            TextView statusText,
            TextView countText,
            RelativeLayout bottomLayout,
            TextView captionText) {
        this.root = root;
        this.headerLayout = headerLayout;
        this.logoImage = logoImage;
        this.contentLayout = contentLayout;
        this.actionsLayout = actionsLayout;
        this.listView = listView;
        this.emptyLayout = emptyLayout;
        this.emptyText = emptyText;
        this.infoLayout = infoLayout;
        this.footerLayout = footerLayout;
        this.nameText = nameText;
        this.iconImage = iconImage;
        this.statusText = statusText;
        this.countText = countText;
        this.bottomLayout = bottomLayout;
        this.captionText = captionText;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static ProfileDetailBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // With attachToRoot false, the inflater returns the layout's own root rather than the
        // parent, which is the view bind expects to receive.
        View itemView = inflater.inflate(LayoutIds.profileDetail, parent, false);
        if (attachToParent) {
            parent.addView(itemView);
        }
        return bind(itemView);
    }

    public static ProfileDetailBinding bind(View itemView) {
        // Reused for each lookup. On failure it holds the id that was being searched, which the
        // error message then names.
        int viewId;

        // Sections are looked up before their contents here. Order only affects which missing id
        // is reported first, not the outcome when all are present.
        viewId = ViewIds.headerLayout;
        RelativeLayout headerLayout = (RelativeLayout) ViewBindings.findChildViewById(itemView, viewId);
        if (headerLayout == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.logoImage;
        ImageView logoImage = (ImageView) ViewBindings.findChildViewById(itemView, viewId);
        if (logoImage == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.contentLayout;
        RelativeLayout contentLayout = (RelativeLayout) ViewBindings.findChildViewById(itemView, viewId);
        if (contentLayout == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.actionsLayout;
        RelativeLayout actionsLayout = (RelativeLayout) ViewBindings.findChildViewById(itemView, viewId);
        if (actionsLayout == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.listView;
        // The view under this id must be a RecyclerView. A ListView here would be found but fail
        // the cast.
        RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(itemView, viewId);
        if (listView == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.emptyLayout;
        RelativeLayout emptyLayout = (RelativeLayout) ViewBindings.findChildViewById(itemView, viewId);
        if (emptyLayout == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        // The empty-state text is bound as always present. bind sets no visibility, so choosing
        // between it and listView is left to callers.
        viewId = ViewIds.emptyText;
        TextView emptyText = (TextView) ViewBindings.findChildViewById(itemView, viewId);
        if (emptyText == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.infoLayout;
        RelativeLayout infoLayout = (RelativeLayout) ViewBindings.findChildViewById(itemView, viewId);
        if (infoLayout == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.footerLayout;
        RelativeLayout footerLayout = (RelativeLayout) ViewBindings.findChildViewById(itemView, viewId);
        if (footerLayout == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.nameText;
        TextView nameText = (TextView) ViewBindings.findChildViewById(itemView, viewId);
        if (nameText == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.iconImage;
        // Narrower than the ImageView used for logoImage. A plain ImageView under this id would be
        // found but fail this cast with ClassCastException.
        AppCompatImageView iconImage = (AppCompatImageView) ViewBindings.findChildViewById(itemView, viewId);
        if (iconImage == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.statusText;
        TextView statusText = (TextView) ViewBindings.findChildViewById(itemView, viewId);
        if (statusText == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.countText;
        TextView countText = (TextView) ViewBindings.findChildViewById(itemView, viewId);
        if (countText == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.bottomLayout;
        RelativeLayout bottomLayout = (RelativeLayout) ViewBindings.findChildViewById(itemView, viewId);
        if (bottomLayout == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        // This is the last check before construction. Adding a child means a field, a constructor
        // parameter, an assignment, a lookup here and an argument below, all kept in step.
        viewId = ViewIds.captionText;
        TextView captionText = (TextView) ViewBindings.findChildViewById(itemView, viewId);
        if (captionText == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        // Reached only after all fifteen lookups succeed. The root cast then requires the top view
        // to be a LinearLayout.
        return new ProfileDetailBinding(
                (LinearLayout) itemView,
                headerLayout,
                logoImage,
                contentLayout,
                actionsLayout,
                listView,
                emptyLayout,
                emptyText,
                infoLayout,
                footerLayout,
                nameText,
                iconImage,
                statusText,
                countText,
                bottomLayout,
                captionText);
    }

    // Always throws; the return type only lets callers write "return".
    private static ProfileDetailBinding throwInappropriateViewIdException(View itemView, int viewId) {
        // getResourceName resolves the numeric id to its resource name for the message. It throws
        // Resources.NotFoundException itself when the id is unknown to these resources.
        String resourceName = itemView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
