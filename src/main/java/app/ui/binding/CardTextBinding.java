/*
 * Binds five children of a card row with a ConstraintLayout root: title and subtitle texts, an
 * icon, the itemCard card and the value text. bind requires every child, checking in declaration
 * order, and throws NullPointerException with the resource name of the first one missing. It looks
 * up title, itemCard and value, the same ids CardDividerBinding uses.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import com.obvotec.mileren.mileren.R;
import com.google.android.material.card.MaterialCardView;

public final class CardTextBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final MaterialCardView cardView;

    /**
     * Bound from id value.
     */
    @NonNull
    public final TextView badgeView;

    private CardTextBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleView,
            @NonNull TextView subtitleView, @NonNull ImageView iconView,
            @NonNull MaterialCardView cardView, @NonNull TextView badgeView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.iconView = iconView;
        this.cardView = cardView;
        this.badgeView = badgeView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardTextBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be named.
        int id;
        // Any null result breaks out here with id set to the view that failed, skipping the
        // return.
        missingId: {
            id = R.id.title;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.subtitle;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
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

            // Assumes a ConstraintLayout root; otherwise the cast throws.
            return new CardTextBinding((ConstraintLayout) rootView, titleView, subtitleView,
                    iconView, cardView, badgeView);
        }
        // Builds the message from the failed id's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
