/*
 * Gives typed access to a CoordinatorLayout screen with an app bar, a collapsing toolbar, a
 * toolbar and several text, image and container views. inflate builds the tree from its layout
 * resource and passes it to bind. bind resolves eleven children one after another and builds the
 * binding only once every one is present. Lookup is by id alone, so field names need not match
 * ids: the avatarImage field, for instance, is filled from the view with ViewIds.headerImage. A
 * missing child ends the call with an exception naming its id, and nothing partial is returned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.ViewIds;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class CollapsingDetailBinding {

    /**
     * The view passed to bind, held with its concrete type so that getRoot callers need no cast.
     */
    private final CoordinatorLayout root;

    public final AppBarLayout appBar;
    public final TextView titleText;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final LinearLayout linearContainer;
    public final TextView subtitleText;
    public final ImageView avatarImage;
    public final TextView dateText;
    public final TextView timeText;
    public final RelativeLayout relativeContainer;
    public final TextView footerText;
    public final Toolbar toolbar;

    private CollapsingDetailBinding(
            CoordinatorLayout root,
            AppBarLayout appBar,
            TextView titleText,
            CollapsingToolbarLayout collapsingToolbar,
            LinearLayout linearContainer,
            TextView subtitleText,
            ImageView avatarImage,
            TextView dateText,
            TextView timeText,
            RelativeLayout relativeContainer,
            TextView footerText,
            Toolbar toolbar) {
        this.root = root;
        this.appBar = appBar;
        this.titleText = titleText;
        this.collapsingToolbar = collapsingToolbar;
        this.linearContainer = linearContainer;
        this.subtitleText = subtitleText;
        this.avatarImage = avatarImage;
        this.dateText = dateText;
        this.timeText = timeText;
        this.relativeContainer = relativeContainer;
        this.footerText = footerText;
        this.toolbar = toolbar;
    }

    public CoordinatorLayout getRoot() {
        return root;
    }

    public static CollapsingDetailBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false but a real parent lets the parent build LayoutParams
        // from the XML, while attachment stays under this method's control.
        View itemView = inflater.inflate(LayoutIds.collapsingDetail, parent, false);
        if (attachToParent) {
            parent.addView(itemView);
        }
        return bind(itemView);
    }

    public static CollapsingDetailBinding bind(View itemView) {
        // viewId is reused for every lookup, so whichever lookup fails, the thrown message names
        // that exact id.
        int viewId;

        // Lookups run in this order. If several children are absent, only the first in the
        // sequence is reported, so fixing one may reveal the next.
        viewId = ViewIds.appBar;
        AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(itemView, viewId);
        if (appBar == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.titleText;
        TextView titleText = (TextView) ViewBindings.findChildViewById(itemView, viewId);
        if (titleText == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.collapsingToolbar;
        CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) ViewBindings.findChildViewById(itemView, viewId);
        if (collapsingToolbar == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.linearContainer;
        // Container views are fetched with their layout type. Changing the XML container, for
        // example from LinearLayout to FrameLayout, makes this cast throw ClassCastException.
        LinearLayout linearContainer = (LinearLayout) ViewBindings.findChildViewById(itemView, viewId);
        if (linearContainer == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.subtitleText;
        TextView subtitleText = (TextView) ViewBindings.findChildViewById(itemView, viewId);
        if (subtitleText == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.headerImage;
        ImageView avatarImage = (ImageView) ViewBindings.findChildViewById(itemView, viewId);
        if (avatarImage == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.dateText;
        TextView dateText = (TextView) ViewBindings.findChildViewById(itemView, viewId);
        if (dateText == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.timeText;
        TextView timeText = (TextView) ViewBindings.findChildViewById(itemView, viewId);
        if (timeText == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.relativeContainer;
        RelativeLayout relativeContainer = (RelativeLayout) ViewBindings.findChildViewById(itemView, viewId);
        if (relativeContainer == null) {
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

        // Runs only after all eleven checks pass. Casting itemView to CoordinatorLayout throws
        // ClassCastException if the layout's top view has another type.
        return new CollapsingDetailBinding(
                (CoordinatorLayout) itemView,
                appBar,
                titleText,
                collapsingToolbar,
                linearContainer,
                subtitleText,
                avatarImage,
                dateText,
                timeText,
                relativeContainer,
                footerText,
                toolbar);
    }

    // Always throws; the return type only lets callers write "return".
    private static CollapsingDetailBinding throwInappropriateViewIdException(View itemView, int viewId) {
        // Converts the numeric id into its resource name so the message is readable.
        // getResourceName throws Resources.NotFoundException for an id these resources do not
        // know.
        String resourceName = itemView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
