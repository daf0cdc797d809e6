/*
 * Binds a LinearLayout screen that has a RecyclerView list, a loading ProgressBar and a status
 * TextView, inflated from LayoutIds.progressList. inflate builds the tree and delegates to bind.
 * bind looks up the three children in order and either returns the binding or throws with the
 * first absent ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.ViewIds;

import androidx.viewbinding.ViewBindings;

public final class ProgressListBinding {
    private final LinearLayout root;

    /**
     * Found under ViewIds.itemList; no adapter or layout manager is set on it here.
     */
    public final RecyclerView recyclerView;

    /**
     * Found under ViewIds.loadingProgress; showing or hiding it is left to callers.
     */
    public final ProgressBar progressBar;

    public final TextView statusText;

    private ProgressListBinding(LinearLayout root, RecyclerView recyclerView, ProgressBar progressBar,
            TextView statusText) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.progressBar = progressBar;
        this.statusText = statusText;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static ProgressListBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false so parent only supplies layout parameters; attachToParent
        // true with a null parent makes addView throw NullPointerException.
        View root = inflater.inflate(LayoutIds.progressList, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Order is itemList, loadingProgress, statusText; if only statusText is absent, two lookups
     * succeed and the message names statusText.
     */
    public static ProgressListBinding bind(View rootView) {
        int id;
        missingId: {
            id = ViewIds.itemList;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = ViewIds.loadingProgress;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            id = ViewIds.statusText;
            TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }
            // A ClassCastException here means the layout's root is not a LinearLayout.
            return new ProgressListBinding((LinearLayout) rootView, recyclerView, progressBar, statusText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
