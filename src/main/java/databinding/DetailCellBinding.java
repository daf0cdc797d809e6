/*
 * Binds the detail_cell layout's views for a home tile. inflate always inflates the layout without
 * attaching it, adds the view to parent itself when asked, then hands the root to bind. bind looks
 * up the four child views in the order imageView, areaText, titleText, detailText and builds the
 * binding, or throws for the first view it cannot find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import com.obvotec.mileren.mileren.R;

/**
 * Holds the views of the detail_cell layout (a home tile with image, area, title and detail). The root
 * MaterialCardView is also the cardView field.
 */
public final class DetailCellBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView areaText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView detailText;

    private DetailCellBinding(@NonNull MaterialCardView rootView,
            @NonNull MaterialCardView cardView,
            @NonNull ImageView imageView,
            @NonNull TextView areaText,
            @NonNull TextView titleText,
            @NonNull TextView detailText) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.imageView = imageView;
        this.areaText = areaText;
        this.titleText = titleText;
        this.detailText = detailText;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static DetailCellBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.detail_cell, parent, false);
        // When attachToParent is true, parent must not be null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DetailCellBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be named.
        int id;
        // A lookup that returns null breaks out of this block to the throw below, while a full set
        // returns from inside it, so the throw is reached only when a view is missing. For
        // example, if titleText is absent, imageView and areaText are found, id is R.id.titleText,
        // and the message names that view.
        missingId: {
            id = R.id.imageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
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

            id = R.id.detailText;
            TextView detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }

            // The same root is passed as both rootView and cardView. A root that is not a
            // MaterialCardView fails here with a ClassCastException instead of the missing-view
            // error.
            return new DetailCellBinding((MaterialCardView) rootView, (MaterialCardView) rootView,
                    imageView, areaText, titleText, detailText);
        }
        // getResourceName gives the full package:type/entry name used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
