/*
 * Binds a ConstraintLayout holding two text views, fetching them by id so callers can set both
 * texts through typed fields. inflate builds the tree from its layout resource and hands it to
 * bind, which throws on the first missing child.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.ViewIds;

public final class TwoTextBinding {

    private final ConstraintLayout root;

    /**
     * Filled from ViewIds.titleText, and secondText below from ViewIds.subtitleText. The generic
     * field names do not follow the ids.
     */
    public final TextView firstText;
    public final TextView secondText;

    private TwoTextBinding(
            ConstraintLayout root,
            TextView firstText,
            TextView secondText) {
        this.root = root;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static TwoTextBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        View itemView = inflater.inflate(LayoutIds.twoText, parent, false);
        // With attachToParent true the parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(itemView);
        }
        return bind(itemView);
    }

    public static TwoTextBinding bind(View itemView) {
        int viewId;

        viewId = ViewIds.titleText;
        TextView firstText = (TextView) ViewBindings.findChildViewById(itemView, viewId);
        if (firstText == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.subtitleText;
        TextView secondText = (TextView) ViewBindings.findChildViewById(itemView, viewId);
        if (secondText == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        // Both texts were found. The root cast requires a ConstraintLayout top view and throws
        // ClassCastException for any other type.
        return new TwoTextBinding(
                (ConstraintLayout) itemView,
                firstText,
                secondText);
    }

    // Always throws; the return type only lets callers write "return".
    private static TwoTextBinding throwInappropriateViewIdException(View itemView, int viewId) {
        String resourceName = itemView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
