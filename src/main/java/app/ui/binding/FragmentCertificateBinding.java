/*
 * Binds the certificate screen's inflated layout to typed references. inflate builds the view tree
 * and hands it to bind, which looks up each required child by id and fails on the first one that
 * is absent. Callers then reach the list and the button through the public fields, and the root
 * through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvotec.mileren.mileren.R;

/**
 * Holds the views of the fragment_certificate layout (CertificateFragment): the certificate list
 * and its Done button. The root must be a LinearLayout.
 */
public final class FragmentCertificateBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView certsList;

    @NonNull
    public final Button certsDoneBtn;

    private FragmentCertificateBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerView certsList, @NonNull Button certsDoneBtn) {
        this.rootView = rootView;
        this.certsList = certsList;
        this.certsDoneBtn = certsDoneBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCertificateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attach set to false, so the root gets layout params suited to
        // the parent without being added to it. When attachToParent is true, parent must be
        // non-null, because addView is called on it next.
        View root = inflater.inflate(R.layout.fragment_certificate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCertificateBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be named.
        int id;
        missingId: {
            id = R.id.certsList;
            RecyclerView certsList = ViewBindings.findChildViewById(rootView, id);
            if (certsList == null) {
                break missingId;
            }

            id = R.id.certsDoneBtn;
            Button certsDoneBtn = ViewBindings.findChildViewById(rootView, id);
            if (certsDoneBtn == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's root is not a LinearLayout.
            return new FragmentCertificateBinding((LinearLayout) rootView, certsList, certsDoneBtn);
        }
        // Example: if certsList is found but certsDoneBtn is not, id still holds
        // R.id.certsDoneBtn, so the message names that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
