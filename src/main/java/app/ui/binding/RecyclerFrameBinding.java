/*
 * Binds a FrameLayout that holds a RecyclerView, an empty-state text, an error text and a button,
 * inflated from LayoutIds.recyclerFrame. bind resolves the four children in a fixed order and
 * builds the binding only if each one is found. Otherwise it throws, naming the first missing
 * resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.ViewIds;

import androidx.viewbinding.ViewBindings;

public final class RecyclerFrameBinding {
    private final FrameLayout root;

    public final RecyclerView list;

    /**
     * Looked up with ViewIds.listEmptyText.
     */
    public final TextView emptyText;

    /**
     * Looked up with ViewIds.infoText, so a missing-view message for this field names infoText.
     */
    public final TextView errorText;

    public final Button certsDoneBtn;

    private RecyclerFrameBinding(FrameLayout root, RecyclerView list, TextView emptyText, TextView errorText,
            Button certsDoneBtn) {
        this.root = root;
        this.list = list;
        this.emptyText = emptyText;
        this.errorText = errorText;
        this.certsDoneBtn = certsDoneBtn;
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static RecyclerFrameBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The inflater only uses parent for layout parameters; attaching is explicit, and it needs
        // a non-null parent when attachToParent is true.
        View root = inflater.inflate(LayoutIds.recyclerFrame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Order is list, listEmptyText, infoText, certsDoneBtn; with only certsDoneBtn absent, three
     * lookups succeed and the message names certsDoneBtn.
     */
    public static RecyclerFrameBinding bind(View rootView) {
        int id;
        missingId: {
            id = ViewIds.list;
            RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }
            id = ViewIds.listEmptyText;
            TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }
            id = ViewIds.infoText;
            TextView errorText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (errorText == null) {
                break missingId;
            }
            id = ViewIds.certsDoneBtn;
            Button certsDoneBtn = (Button) ViewBindings.findChildViewById(rootView, id);
            if (certsDoneBtn == null) {
                break missingId;
            }
            return new RecyclerFrameBinding((FrameLayout) rootView, list, emptyText, errorText, certsDoneBtn);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
