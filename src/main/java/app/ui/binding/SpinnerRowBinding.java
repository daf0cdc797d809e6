/*
 * Binds an already inflated LinearLayout row made of a label, a Spinner and a divider; bind is the
 * only factory and throws, naming the first child it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvotec.mileren.mileren.ViewIds;

import androidx.viewbinding.ViewBindings;

public final class SpinnerRowBinding {
    private final LinearLayout root;

    public final TextView labelText;

    public final Spinner spinner;

    /**
     * Kept as a plain View, so the divider element may be any view class and needs no cast.
     */
    public final View divider;

    private SpinnerRowBinding(LinearLayout root, TextView labelText, Spinner spinner, View divider) {
        this.root = root;
        this.labelText = labelText;
        this.spinner = spinner;
        this.divider = divider;
    }

    /**
     * Lookup order is label, spinner, divider; for example, with spinner and divider both absent,
     * only the spinner's ID is reported. The root must be a LinearLayout, or the final cast throws
     * ClassCastException.
     */
    public static SpinnerRowBinding bind(View rootView) {
        int id;
        missingId: {
            id = ViewIds.labelText;
            TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }
            id = ViewIds.spinner;
            Spinner spinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
            if (spinner == null) {
                break missingId;
            }
            id = ViewIds.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }
            return new SpinnerRowBinding((LinearLayout) rootView, labelText, spinner, divider);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
