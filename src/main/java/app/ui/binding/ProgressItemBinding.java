/*
 * Binds a RelativeLayout item that shows a title text, an icon and a progress bar, built from
 * LayoutIds.progressItem. Both inflate overloads create the view and pass it to bind. bind
 * resolves the three children in order and throws, naming the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.ViewIds;

import androidx.viewbinding.ViewBindings;

public final class ProgressItemBinding {
    private final RelativeLayout root;

    public final TextView titleText;

    public final ImageView icon;

    public final ProgressBar progressBar;

    private ProgressItemBinding(RelativeLayout root, TextView titleText, ImageView icon, ProgressBar progressBar) {
        this.root = root;
        this.titleText = titleText;
        this.icon = icon;
        this.progressBar = progressBar;
    }

    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Inflates without a parent, so the inflater has nothing to build layout parameters from and
     * the root's layout_ attributes in the XML are not applied; the caller sets parameters or adds
     * the view to a container.
     */
    public static ProgressItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ProgressItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // With a non-null parent the inflater builds matching layout parameters, while the view is
        // attached only below, and only when requested.
        View root = inflater.inflate(LayoutIds.progressItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookup order is title, icon, then progress bar; for example, with icon and progressBar both
     * absent, the message names the icon ID.
     */
    public static ProgressItemBinding bind(View rootView) {
        int id;
        missingId: {
            id = ViewIds.titleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = ViewIds.icon;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = ViewIds.progressBar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            return new ProgressItemBinding((RelativeLayout) rootView, titleText, icon, progressBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
