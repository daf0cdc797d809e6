/*
 * Binds the list_item layout's views for one entry row. bind finds imageView, titleText and
 * detailText in that order. If all three exist it wraps them with the root; otherwise it throws a
 * NullPointerException naming the first absent view. inflate inflates the row unattached and adds
 * it to parent only when attachToParent is true.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvotec.mileren.mileren.R;

/**
 * Holds the views of the list_item layout (one entry row: image, title and detail). The root must be
 * a LinearLayout.
 */
public final class ListItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView detailText;

    private ListItemBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView imageView,
            @NonNull TextView titleText,
            @NonNull TextView detailText) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.titleText = titleText;
        this.detailText = detailText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.list_item, parent, false);
        // A true attachToParent with a null parent fails on addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be named.
        int id;
        // Breaking out skips the return, so control reaches the throw only when a lookup came back
        // null. With only detailText missing, id ends as R.id.detailText.
        missingId: {
            id = R.id.imageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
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

            // This binding has no cardView field. Casting the root to LinearLayout throws a
            // ClassCastException for any other root type.
            return new ListItemBinding((LinearLayout) rootView, imageView, titleText, detailText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
