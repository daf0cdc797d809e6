/*
 * Binds a LinearLayout-rooted layout holding a button, a text view and a list into typed final
 * fields. inflate creates the tree from the layout resource and delegates to bind, which looks up
 * each child in a fixed order and throws on the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.ViewIds;

/**
 * Простейший wrapper для layouts вроде:
 * <Button />
 * <TextView />
 * <RecyclerView />
 */
public final class ButtonListBinding {

    private final LinearLayout root;

    public final Button button;
    public final TextView textView;
    public final RecyclerView recyclerView;

    private ButtonListBinding(
            LinearLayout root,
            Button button,
            TextView textView,
            RecyclerView recyclerView) {
        this.root = root;
        this.button = button;
        this.textView = textView;
        this.recyclerView = recyclerView;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static ButtonListBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        View itemView = inflater.inflate(LayoutIds.buttonList, parent, false);
        // Attaching happens here rather than inside the inflater, so the returned binding is the
        // same whether or not the view was attached. A true flag needs a non-null parent.
        if (attachToParent) {
            parent.addView(itemView);
        }
        return bind(itemView);
    }

    public static ButtonListBinding bind(View itemView) {
        int viewId;

        viewId = ViewIds.button;
        Button button = (Button) ViewBindings.findChildViewById(itemView, viewId);
        if (button == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.text;
        TextView textView = (TextView) ViewBindings.findChildViewById(itemView, viewId);
        if (textView == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        // The list is looked up by ViewIds.buttonList, so the layout's RecyclerView must carry
        // exactly that id.
        viewId = ViewIds.buttonList;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(itemView, viewId);
        if (recyclerView == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        // Reached only when all three lookups succeed. The root cast assumes the inflated top view
        // is a LinearLayout and throws ClassCastException otherwise.
        return new ButtonListBinding(
                (LinearLayout) itemView,
                button,
                textView,
                recyclerView);
    }

    // Always throws; the return type only lets callers write "return".
    private static ButtonListBinding throwInappropriateViewIdException(View itemView, int viewId) {
        // For the message, the numeric id is turned into its resource name. If the id is unknown
        // to itemView's resources, getResourceName throws Resources.NotFoundException before the
        // NullPointerException is built.
        String resourceName = itemView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
