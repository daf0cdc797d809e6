/*
 * Binds a ConstraintLayout card row: title, icon, itemCard and value are looked up by id, and the
 * root itself serves as the content layout. bind checks the four lookups in order and throws
 * NullPointerException with the resource name of the first missing id. Otherwise it returns a
 * binding in which contentLayout and getRoot refer to the same object.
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

public final class ConstraintCardBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView titleView;

    /**
     * The same instance as the root, not a separate child.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final TextView badgeView;

    private ConstraintCardBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleView,
            @NonNull ConstraintLayout contentLayout, @NonNull ImageView iconView,
            @NonNull MaterialCardView cardView, @NonNull TextView badgeView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.contentLayout = contentLayout;
        this.iconView = iconView;
        this.cardView = cardView;
        this.badgeView = badgeView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ConstraintCardBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be named.
        int id;
        missingId: {
            id = R.id.title;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // Taken from the root directly, with no id check; the lookups search the root's
            // children, so they would not return the root itself.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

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

            // The root is cast for both the root and contentLayout; a non-ConstraintLayout root
            // throws ClassCastException.
            return new ConstraintCardBinding((ConstraintLayout) rootView, titleView, contentLayout,
                    iconView, cardView, badgeView);
        }
        // Turns the failed id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
