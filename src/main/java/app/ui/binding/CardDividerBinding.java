/*
 * Holds typed references to six child views of a card row whose root is a ConstraintLayout. bind
 * is the only entry point, so the caller inflates the view and passes its root. bind looks up
 * title, rowSeparator, rowContent, itemCard, value and rowFooter in that order and stops at the
 * first one absent. A missing view ends in a NullPointerException naming its resource id; when all
 * are found, no field of the binding holds null.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import com.obvotec.mileren.mileren.R;
import com.google.android.material.card.MaterialCardView;

public final class CardDividerBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView titleView;

    /**
     * Bound from id rowSeparator and typed as plain View, so any view class fits.
     */
    @NonNull
    public final View dividerView;

    /**
     * Bound from id rowContent and must be a LinearLayout.
     */
    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final MaterialCardView cardView;

    /**
     * Bound from id value.
     */
    @NonNull
    public final TextView badgeView;

    @NonNull
    public final View footerView;

    private CardDividerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleView,
            @NonNull View dividerView, @NonNull LinearLayout contentLayout,
            @NonNull MaterialCardView cardView, @NonNull TextView badgeView,
            @NonNull View footerView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.dividerView = dividerView;
        this.contentLayout = contentLayout;
        this.cardView = cardView;
        this.badgeView = badgeView;
        this.footerView = footerView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardDividerBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be named.
        int id;
        // A null lookup jumps past the constructor call, with id left at the lookup that failed.
        missingId: {
            id = R.id.title;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.rowSeparator;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            id = R.id.rowContent;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.itemCard;
            MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.value;
            TextView badgeView = ViewBindings.findChildViewById(rootView, id);
            if (badgeView == null) {
                break missingId;
            }

            id = R.id.rowFooter;
            View footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout; another root class throws ClassCastException.
            return new CardDividerBinding((ConstraintLayout) rootView, titleView, dividerView,
                    contentLayout, cardView, badgeView, footerView);
        }
        // Reached only after a break; converts the failed id into its name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
