/*
 * Binds the submission screen's layout. inflate creates the tree and passes its root to bind,
 * which resolves the three buttons in turn and builds the holder only when all of them are
 * present. Every field is set once in the private constructor, so a holder never has a null
 * button.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvotec.mileren.mileren.R;

/**
 * Holds the views of the task_submission layout (TaskSubmissionFragment): the attach, save and
 * submit buttons (the text field is looked up by the fragment itself). The root must be a
 * LinearLayout.
 */
public final class TaskSubmissionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button attachButton;

    @NonNull
    public final Button saveButton;

    @NonNull
    public final Button submitButton;

    private TaskSubmissionBinding(@NonNull LinearLayout rootView, @NonNull Button attachButton,
            @NonNull Button saveButton, @NonNull Button submitButton) {
        this.rootView = rootView;
        this.attachButton = attachButton;
        this.saveButton = saveButton;
        this.submitButton = submitButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TaskSubmissionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching gives the root that parent's layout
        // params. Attaching is then done by addView, which needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.task_submission, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TaskSubmissionBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be named.
        int id;
        missingId: {
            // Lookups run attach, save, then submit, and the first one missing stops the chain. So
            // a layout lacking both save and submit reports only saveButton.
            id = R.id.attachButton;
            Button attachButton = ViewBindings.findChildViewById(rootView, id);
            if (attachButton == null) {
                break missingId;
            }

            id = R.id.saveButton;
            Button saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.submitButton;
            Button submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            // Throws ClassCastException when the root view is not a LinearLayout.
            return new TaskSubmissionBinding((LinearLayout) rootView, attachButton, saveButton, submitButton);
        }
        // getResourceName gives the id in package:type/entry form, which goes into the
        // NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
