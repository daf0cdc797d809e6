/*
 * Binds an already inflated RelativeLayout that holds a Material TextInputEditText and a
 * TranslatedTextInputLayout; bind looks up the edit text first, then the layout, and throws naming
 * the first one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import com.obvotec.mileren.mileren.CustomUi.TranslatedTextInputLayout;
import com.obvotec.mileren.mileren.ViewIds;
import com.google.android.material.textfield.TextInputEditText;

import androidx.viewbinding.ViewBindings;

public final class TextInputBinding {
    private final RelativeLayout root;

    public final TextInputEditText inputEditText;

    public final TranslatedTextInputLayout inputLayout;

    private TextInputBinding(RelativeLayout root, TextInputEditText inputEditText,
            TranslatedTextInputLayout inputLayout) {
        this.root = root;
        this.inputEditText = inputEditText;
        this.inputLayout = inputLayout;
    }

    /**
     * Both views are searched from rootView separately, so the binding holds them whether or not
     * the edit text sits inside the input layout; the root cast throws ClassCastException if the
     * root is not a RelativeLayout.
     */
    public static TextInputBinding bind(View rootView) {
        int id;
        missingId: {
            id = ViewIds.inputEditText;
            TextInputEditText inputEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (inputEditText == null) {
                break missingId;
            }
            id = ViewIds.inputLayout;
            TranslatedTextInputLayout inputLayout = (TranslatedTextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }
            return new TextInputBinding((RelativeLayout) rootView, inputEditText, inputLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
