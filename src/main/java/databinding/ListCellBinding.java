/*
 * Binds the list_cell layout's views for a home tile whose entries go into cardItemsList. inflate
 * inflates the layout unattached, optionally adds it to parent, then calls bind. bind finds
 * areaText, titleText and cardItemsList in that order and builds the binding, or throws naming the
 * first view it cannot find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import com.obvotec.mileren.mileren.R;

/**
 * Holds the views of the list_cell layout (a home tile with area, title and a container for its first
 * entries). The root MaterialCardView is also the cardView field.
 */
public final class ListCellBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final TextView areaText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final LinearLayout cardItemsList;

    private ListCellBinding(@NonNull MaterialCardView rootView,
            @NonNull MaterialCardView cardView,
            @NonNull TextView areaText,
            @NonNull TextView titleText,
            @NonNull LinearLayout cardItemsList) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.areaText = areaText;
        this.titleText = titleText;
        this.cardItemsList = cardItemsList;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ListCellBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.list_cell, parent, false);
        // parent must be non-null whenever attachToParent is true, since the inflate call above
        // never attaches the view itself.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListCellBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be named.
        int id;
        // Each failed lookup leaves this block with id set to that view's id. For example, a
        // layout lacking cardItemsList passes both text views and reports R.id.cardItemsList. Only
        // the first missing view is ever reported.
        missingId: {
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

            id = R.id.cardItemsList;
            // findChildViewById is generic, so a view with this id that is not a LinearLayout
            // fails with a ClassCastException on assignment, not with the missing-view error.
            LinearLayout cardItemsList = ViewBindings.findChildViewById(rootView, id);
            if (cardItemsList == null) {
                break missingId;
            }

            return new ListCellBinding((MaterialCardView) rootView, (MaterialCardView) rootView,
                    areaText, titleText, cardItemsList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
