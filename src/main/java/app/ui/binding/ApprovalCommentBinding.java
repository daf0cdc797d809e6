/*
 * Gives typed access to the views of the approval_comment layout, whose root is a FrameLayout.
 * inflate creates the layout, optionally adds it to a parent, and passes it to bind. bind finds
 * each required child by id in a fixed order and builds the binding only when all five are
 * present. The first missing id aborts with a NullPointerException carrying that id's resource
 * name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import com.obvotec.mileren.mileren.R;
import com.google.android.material.textfield.TextInputEditText;

public final class ApprovalCommentBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Bound from id comment_title.
     */
    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextInputEditText inputField;

    /**
     * Bound from id labels.
     */
    @NonNull
    public final TextView labelView;

    /**
     * Bound from id warningText.
     */
    @NonNull
    public final TextView hintView;

    @NonNull
    public final Button submitButton;

    private ApprovalCommentBinding(@NonNull FrameLayout rootView, @NonNull TextView titleView,
            @NonNull TextInputEditText inputField, @NonNull TextView labelView,
            @NonNull TextView hintView, @NonNull Button submitButton) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.inputField = inputField;
        this.labelView = labelView;
        this.hintView = hintView;
        this.submitButton = submitButton;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ApprovalCommentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false keeps the returned view as the layout root. With true,
        // LayoutInflater would return the parent, and bind would search the wrong view.
        View root = inflater.inflate(R.layout.approval_comment, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ApprovalCommentBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be named.
        int id;
        // A failed lookup breaks out of this labeled block to the error path below, with id still
        // naming that view. The return inside is reached only when every lookup succeeded.
        missingId: {
            id = R.id.comment_title;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.approval_comment_input;
            TextInputEditText inputField = ViewBindings.findChildViewById(rootView, id);
            if (inputField == null) {
                break missingId;
            }

            id = R.id.labels;
            TextView labelView = ViewBindings.findChildViewById(rootView, id);
            if (labelView == null) {
                break missingId;
            }

            id = R.id.warningText;
            TextView hintView = ViewBindings.findChildViewById(rootView, id);
            if (hintView == null) {
                break missingId;
            }

            id = R.id.submitButton;
            Button submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            // The root is cast to FrameLayout; a layout with another root type fails here with
            // ClassCastException.
            return new ApprovalCommentBinding((FrameLayout) rootView, titleView, inputField,
                    labelView, hintView, submitButton);
        }
        // getResourceName turns the numeric id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
