/*
 * Binds a screen whose root is a SwipeRefreshLayout wrapping a collapsing app bar (toolbar, back
 * button, title, subtitle, avatar and header layout) and a RecyclerView. inflate creates it from
 * LayoutIds.refreshHeader and passes it to bind. bind checks nine children in order and fills ten
 * public fields, the tenth being the root itself. A missing child stops the binding with an
 * exception naming its ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.ViewIds;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.viewbinding.ViewBindings;

public final class RefreshHeaderBinding {
    /**
     * The same object as refreshLayout; both come from casting the single rootView.
     */
    private final SwipeRefreshLayout root;

    public final AppBarLayout appBar;

    public final CollapsingToolbarLayout collapsingToolbar;

    public final ImageButton backButton;

    /**
     * Found under ViewIds.headerTitleText.
     */
    public final TextView titleText;

    public final LinearLayout headerLayout;

    public final TextView subtitleText;

    public final RecyclerView recyclerView;

    /**
     * Never searched for: it is rootView itself, because findChildViewById does not match the view
     * it starts from.
     */
    public final SwipeRefreshLayout refreshLayout;

    public final Toolbar toolbar;

    /**
     * A CircleImageView from the hdodenhof library, found under ViewIds.avatar.
     */
    public final CircleImageView avatar;

    private RefreshHeaderBinding(SwipeRefreshLayout root, AppBarLayout appBar,
            CollapsingToolbarLayout collapsingToolbar, ImageButton backButton, TextView titleText,
            LinearLayout headerLayout, TextView subtitleText, RecyclerView recyclerView,
            SwipeRefreshLayout refreshLayout, Toolbar toolbar, CircleImageView avatar) {
        this.root = root;
        this.appBar = appBar;
        this.collapsingToolbar = collapsingToolbar;
        this.backButton = backButton;
        this.titleText = titleText;
        this.headerLayout = headerLayout;
        this.subtitleText = subtitleText;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.toolbar = toolbar;
        this.avatar = avatar;
    }

    public SwipeRefreshLayout getRoot() {
        return root;
    }

    public static RefreshHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The inflater only uses parent for layout parameters; when attachToParent is true, parent
        // must be non-null or addView throws.
        View root = inflater.inflate(LayoutIds.refreshHeader, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Nine lookups run in field order, skipping refreshLayout. For example, if toolbar is absent,
     * the seven lookups before it succeed, refreshLayout is cast, and then the message names the
     * toolbar ID.
     */
    public static RefreshHeaderBinding bind(View rootView) {
        int id;
        missingId: {
            id = ViewIds.appBar;
            AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }
            id = ViewIds.collapsingToolbar;
            CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
            if (collapsingToolbar == null) {
                break missingId;
            }
            id = ViewIds.backButton;
            ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = ViewIds.headerTitleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = ViewIds.headerLayout;
            LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }
            id = ViewIds.subtitleText;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }
            id = ViewIds.recyclerView;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            // No null check is needed because this is the argument itself; if the root is not a
            // SwipeRefreshLayout, this line throws ClassCastException before toolbar and avatar
            // are looked up.
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;
            id = ViewIds.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = ViewIds.avatar;
            CircleImageView avatar = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }
            // rootView is cast a second time for root, so root and refreshLayout hold the same
            // instance.
            return new RefreshHeaderBinding((SwipeRefreshLayout) rootView, appBar, collapsingToolbar, backButton, titleText, headerLayout, subtitleText, recyclerView, refreshLayout, toolbar, avatar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
