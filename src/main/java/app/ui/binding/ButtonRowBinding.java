/*
 * Holds typed references to the views of the button-row layout, so callers use fields instead of
 * repeated ID searches. inflate builds the layout from LayoutIds.buttonRow, adds it to a parent if
 * asked, and hands the new view to bind. bind finds six required child views in a fixed order. It
 * either returns a binding holding all of them or throws, naming the first one it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvotec.mileren.mileren.CustomUi.TranslatedButton;
import com.obvotec.mileren.mileren.CustomUi.TranslatedTextView;
import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.ViewIds;

import androidx.viewbinding.ViewBindings;

public final class ButtonRowBinding {
    /**
     * The view given to bind, cast to LinearLayout; getRoot returns it so callers can place the
     * whole row.
     */
    private final LinearLayout root;

    public final ImageView imageView;

    public final TranslatedButton actionButton;

    public final TranslatedTextView titleText;

    public final RelativeLayout topLayout;

    public final LinearLayout inputLayout;

    public final EditText editText;

    private ButtonRowBinding(LinearLayout root, ImageView imageView, TranslatedButton actionButton,
            TranslatedTextView titleText, RelativeLayout topLayout, LinearLayout inputLayout,
            EditText editText) {
        this.root = root;
        this.imageView = imageView;
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.topLayout = topLayout;
        this.inputLayout = inputLayout;
        this.editText = editText;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static ButtonRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false, so the inflater only uses parent for layout parameters and
        // attaching happens below; with attachToParent true, parent must be non-null or addView
        // throws NullPointerException before bind runs.
        View root = inflater.inflate(LayoutIds.buttonRow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup searches below rootView through ViewBindings.findChildViewById, and the first
     * null breaks out of the labeled block with id still holding that view's ID; if imageView and
     * editText are both absent, only imageView's resource is reported.
     */
    public static ButtonRowBinding bind(View rootView) {
        int id;
        missingId: {
            id = ViewIds.imageView;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }
            // The action button comes from the rowButton ID, the title from infoText and the top
            // layout from toolbar, so missing-view messages use those resource names.
            id = ViewIds.rowButton;
            TranslatedButton actionButton = (TranslatedButton) ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }
            id = ViewIds.infoText;
            TranslatedTextView titleText = (TranslatedTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = ViewIds.toolbar;
            RelativeLayout topLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (topLayout == null) {
                break missingId;
            }
            id = ViewIds.inputContainer;
            LinearLayout inputLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }
            id = ViewIds.editText;
            EditText editText = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
                break missingId;
            }
            // Reached only when all six lookups succeed; the root cast throws ClassCastException
            // if the layout's top element is not a LinearLayout.
            return new ButtonRowBinding((LinearLayout) rootView, imageView, actionButton, titleText, topLayout, inputLayout, editText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
