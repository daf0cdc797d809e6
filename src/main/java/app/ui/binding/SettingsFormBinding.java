/*
 * Binds a LinearLayout form made of a switch, two RecyclerViews, an image, an action button, two
 * Material text inputs each with a TranslatedTextInputLayout, an info text, a TranslatedTextView
 * and a footer layout. inflate builds it from LayoutIds.settingsForm and delegates to bind, which
 * resolves all twelve children in a fixed order. Only a complete set of views yields a binding.
 * The first missing view ends binding with an exception that names its resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvotec.mileren.mileren.CustomUi.TranslatedButton;
import com.obvotec.mileren.mileren.CustomUi.TranslatedTextInputLayout;
import com.obvotec.mileren.mileren.CustomUi.TranslatedTextView;
import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.ViewIds;
import com.google.android.material.textfield.TextInputEditText;

import androidx.viewbinding.ViewBindings;

public final class SettingsFormBinding {
    private final LinearLayout root;

    /**
     * An android.widget.Switch found under ViewIds.switchToggle.
     */
    public final Switch switchToggle;

    public final RecyclerView listPrimary;

    public final ImageView imageView;

    public final RecyclerView listSecondary;

    public final TranslatedButton actionButton;

    /**
     * firstInput and firstInputLayout are looked up separately, and the binding does not check
     * that one sits inside the other; the same holds for the second pair.
     */
    public final TextInputEditText firstInput;

    public final TextView infoText;

    public final TranslatedTextView translatedText;

    /**
     * Looked up with ViewIds.toolbar, so a missing-view message for this field names the toolbar
     * resource.
     */
    public final RelativeLayout footerLayout;

    public final TranslatedTextInputLayout firstInputLayout;

    public final TextInputEditText secondInput;

    public final TranslatedTextInputLayout secondInputLayout;

    private SettingsFormBinding(LinearLayout root, Switch switchToggle, RecyclerView listPrimary,
            ImageView imageView, RecyclerView listSecondary, TranslatedButton actionButton,
            TextInputEditText firstInput, TextView infoText, TranslatedTextView translatedText,
            RelativeLayout footerLayout, TranslatedTextInputLayout firstInputLayout,
            TextInputEditText secondInput, TranslatedTextInputLayout secondInputLayout) {
        this.root = root;
        this.switchToggle = switchToggle;
        this.listPrimary = listPrimary;
        this.imageView = imageView;
        this.listSecondary = listSecondary;
        this.actionButton = actionButton;
        this.firstInput = firstInput;
        this.infoText = infoText;
        this.translatedText = translatedText;
        this.footerLayout = footerLayout;
        this.firstInputLayout = firstInputLayout;
        this.secondInput = secondInput;
        this.secondInputLayout = secondInputLayout;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static SettingsFormBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The inflater only uses parent for layout parameters; attaching is explicit, and it needs
        // a non-null parent when attachToParent is true.
        View root = inflater.inflate(LayoutIds.settingsForm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The twelve lookups run as switchToggle, listPrimary, imageView, listSecondary, actionButton,
     * firstInput, infoText, translatedText, toolbar, firstInputLayout, secondInput,
     * secondInputLayout. For example, if secondInput and secondInputLayout are both absent, ten
     * lookups succeed and the message names only secondInput.
     */
    public static SettingsFormBinding bind(View rootView) {
        int id;
        missingId: {
            id = ViewIds.switchToggle;
            Switch switchToggle = (Switch) ViewBindings.findChildViewById(rootView, id);
            if (switchToggle == null) {
                break missingId;
            }
            id = ViewIds.listPrimary;
            RecyclerView listPrimary = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (listPrimary == null) {
                break missingId;
            }
            id = ViewIds.imageView;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }
            id = ViewIds.listSecondary;
            RecyclerView listSecondary = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (listSecondary == null) {
                break missingId;
            }
            id = ViewIds.actionButton;
            TranslatedButton actionButton = (TranslatedButton) ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }
            id = ViewIds.firstInput;
            TextInputEditText firstInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (firstInput == null) {
                break missingId;
            }
            id = ViewIds.infoText;
            TextView infoText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (infoText == null) {
                break missingId;
            }
            id = ViewIds.translatedText;
            TranslatedTextView translatedText = (TranslatedTextView) ViewBindings.findChildViewById(rootView, id);
            if (translatedText == null) {
                break missingId;
            }
            // The toolbar ID is resolved here as a RelativeLayout; if that element has another
            // class, the cast throws ClassCastException instead of the missing-view exception.
            id = ViewIds.toolbar;
            RelativeLayout footerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }
            id = ViewIds.firstInputLayout;
            TranslatedTextInputLayout firstInputLayout = (TranslatedTextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (firstInputLayout == null) {
                break missingId;
            }
            id = ViewIds.secondInput;
            TextInputEditText secondInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (secondInput == null) {
                break missingId;
            }
            id = ViewIds.secondInputLayout;
            TranslatedTextInputLayout secondInputLayout = (TranslatedTextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (secondInputLayout == null) {
                break missingId;
            }
            // Reached only when all twelve lookups succeed; the root cast requires a LinearLayout
            // at the top of the layout.
            return new SettingsFormBinding((LinearLayout) rootView, switchToggle, listPrimary, imageView, listSecondary, actionButton, firstInput, infoText, translatedText, footerLayout, firstInputLayout, secondInput, secondInputLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
