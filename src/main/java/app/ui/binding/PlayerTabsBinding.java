/*
 * Gives typed access to sixteen child views of a screen whose root is a CoordinatorLayout: an app
 * bar with collapsing toolbar and header texts, empty and error texts, a ViewPager with TabLayout,
 * a media container with a media3 PlayerView and duration text, and a bottom bar with a counter.
 * inflate creates the tree from LayoutIds.playerTabs and passes it to bind. bind resolves every
 * child in a fixed order and builds the binding only when all sixteen are present. Each field is
 * final and assigned once in the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewpager.widget.ViewPager;

import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.ViewIds;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBindings;

public final class PlayerTabsBinding {
    /**
     * The view passed to bind, cast to CoordinatorLayout; getRoot hands it out for attaching to a
     * parent.
     */
    private final CoordinatorLayout root;

    public final AppBarLayout appBar;

    public final TextView title;

    public final CollapsingToolbarLayout collapsingToolbar;

    public final TextView subtitle;

    public final LinearLayout headerContainer;

    public final TextView emptyText;

    public final TextView errorText;

    public final LinearLayout contentLayout;

    public final ViewPager pager;

    public final FrameLayout mediaContainer;

    /**
     * The media3 PlayerView found under ViewIds.playerView; the binding only holds the reference,
     * and attaching a player is left to callers.
     */
    public final PlayerView playerView;

    public final TextView durationText;

    public final TabLayout tabs;

    public final RelativeLayout bottomBar;

    public final TextView counterText;

    public final Toolbar toolbar;

    /**
     * Private, so instances come only through bind, which passes a non-null value for every
     * argument.
     */
    private PlayerTabsBinding(CoordinatorLayout root, AppBarLayout appBar, TextView title,
            CollapsingToolbarLayout collapsingToolbar, TextView subtitle, LinearLayout headerContainer,
            TextView emptyText, TextView errorText, LinearLayout contentLayout, ViewPager pager,
            FrameLayout mediaContainer, PlayerView playerView, TextView durationText, TabLayout tabs,
            RelativeLayout bottomBar, TextView counterText, Toolbar toolbar) {
        this.root = root;
        this.appBar = appBar;
        this.title = title;
        this.collapsingToolbar = collapsingToolbar;
        this.subtitle = subtitle;
        this.headerContainer = headerContainer;
        this.emptyText = emptyText;
        this.errorText = errorText;
        this.contentLayout = contentLayout;
        this.pager = pager;
        this.mediaContainer = mediaContainer;
        this.playerView = playerView;
        this.durationText = durationText;
        this.tabs = tabs;
        this.bottomBar = bottomBar;
        this.counterText = counterText;
        this.toolbar = toolbar;
    }

    public CoordinatorLayout getRoot() {
        return root;
    }

    public static PlayerTabsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false, so LayoutInflater uses parent only to build layout
        // parameters and attaching is done explicitly afterwards; with attachToParent true, parent
        // must not be null or addView throws NullPointerException.
        View root = inflater.inflate(LayoutIds.playerTabs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Runs sixteen lookups in field order, each below rootView via ViewBindings.findChildViewById,
     * which does not match rootView itself. id is reassigned before each lookup so that, when a
     * null triggers the break, it still holds the failing ID. For example, if both pager (ninth)
     * and tabs (thirteenth) are absent, checking stops at pager and the exception names pager's
     * resource; tabs is never looked up.
     */
    public static PlayerTabsBinding bind(View rootView) {
        int id;
        missingId: {
            id = ViewIds.appBar;
            AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }
            id = ViewIds.title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = ViewIds.collapsingToolbar;
            CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
            if (collapsingToolbar == null) {
                break missingId;
            }
            id = ViewIds.subtitle;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }
            id = ViewIds.headerContainer;
            LinearLayout headerContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (headerContainer == null) {
                break missingId;
            }
            id = ViewIds.emptyText;
            TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }
            id = ViewIds.errorText;
            TextView errorText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (errorText == null) {
                break missingId;
            }
            id = ViewIds.contentLayout;
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = ViewIds.pager;
            // Each cast assumes the layout element has that class; a different class fails here
            // with ClassCastException rather than the missing-view exception.
            ViewPager pager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }
            id = ViewIds.mediaContainer;
            FrameLayout mediaContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (mediaContainer == null) {
                break missingId;
            }
            id = ViewIds.playerView;
            PlayerView playerView = (PlayerView) ViewBindings.findChildViewById(rootView, id);
            if (playerView == null) {
                break missingId;
            }
            id = ViewIds.durationText;
            TextView durationText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (durationText == null) {
                break missingId;
            }
            id = ViewIds.tabs;
            TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
            if (tabs == null) {
                break missingId;
            }
            id = ViewIds.bottomBar;
            RelativeLayout bottomBar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (bottomBar == null) {
                break missingId;
            }
            id = ViewIds.counterText;
            TextView counterText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (counterText == null) {
                break missingId;
            }
            id = ViewIds.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // Reached only when no lookup returned null; the root cast requires the layout's top
            // element to be a CoordinatorLayout.
            return new PlayerTabsBinding((CoordinatorLayout) rootView, appBar, title, collapsingToolbar, subtitle, headerContainer, emptyText, errorText, contentLayout, pager, mediaContainer, playerView, durationText, tabs, bottomBar, counterText, toolbar);
        }
        // getResourceName turns the numeric ID into its package:type/name form, so the message
        // identifies the view by name instead of by number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
