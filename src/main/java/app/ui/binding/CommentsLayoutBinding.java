/*
 * Gives typed access to comments_layout. The inflate method creates the layout and then goes
 * through bind, which looks up the one required child and throws at once if it is absent, so
 * callers never see a null list.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvotec.mileren.mileren.R;

/**
 * Holds the views of the comments_layout layout (TaskCommentsFragment): the comment list. The root
 * must be a LinearLayout.
 */
public final class CommentsLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView commentsLst;

    private CommentsLayoutBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView commentsLst) {
        this.rootView = rootView;
        this.commentsLst = commentsLst;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommentsLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so that bind works on the layout's own root. Attaching
        // afterwards adds the root as the last child of parent, and parent must not be null in
        // that case.
        View root = inflater.inflate(R.layout.comments_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommentsLayoutBinding bind(@NonNull View rootView) {
        int id = R.id.commentsLst;
        RecyclerView commentsLst = ViewBindings.findChildViewById(rootView, id);
        if (commentsLst == null) {
            // The message names the missing view in package:id/name form.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast throws ClassCastException if the layout's root stops being a LinearLayout.
        return new CommentsLayoutBinding((LinearLayout) rootView, commentsLst);
    }
}
