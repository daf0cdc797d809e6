/*
 * Wraps an already inflated view whose root is a LinearLayout and exposes its single message
 * TextView; bind is the only factory, and it throws naming the ID when that child is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvotec.mileren.mileren.ViewIds;

import androidx.viewbinding.ViewBindings;

public final class MessageBinding {
    private final LinearLayout root;

    public final TextView messageText;

    private MessageBinding(LinearLayout root, TextView messageText) {
        this.root = root;
        this.messageText = messageText;
    }

    /**
     * There is no inflate here, so the caller inflates the layout; the lookup searches only below
     * rootView, not rootView itself.
     */
    public static MessageBinding bind(View rootView) {
        int id;
        missingId: {
            id = ViewIds.messageText;
            TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }
            return new MessageBinding((LinearLayout) rootView, messageText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
