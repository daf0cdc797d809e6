/*
 * Attaches to an already inflated RelativeLayout holding a circular avatar image and a badge
 * image, resolving both children by id so callers can reach them as typed fields. Binding is done
 * only through bind on an existing view, and a missing child stops it with an exception.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

import com.obvotec.mileren.mileren.ViewIds;

import de.hdodenhof.circleimageview.CircleImageView;

public final class CircleAvatarBinding {

    private final RelativeLayout root;

    public final ImageView badgeImage;
    public final CircleImageView avatarImage;

    private CircleAvatarBinding(
            RelativeLayout root,
            ImageView badgeImage,
            CircleImageView avatarImage) {
        this.root = root;
        this.badgeImage = badgeImage;
        this.avatarImage = avatarImage;
    }

    public static CircleAvatarBinding bind(View itemView) {
        int viewId;

        viewId = ViewIds.badgeImage;
        ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(itemView, viewId);
        if (badgeImage == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        viewId = ViewIds.avatarImage;
        // The cast needs the avatar view to be a CircleImageView or a subclass. A plain ImageView
        // under this id makes bind fail with ClassCastException.
        CircleImageView avatarImage = (CircleImageView) ViewBindings.findChildViewById(itemView, viewId);
        if (avatarImage == null) {
            return throwInappropriateViewIdException(itemView, viewId);
        }

        // The top view must be a RelativeLayout for this cast to succeed.
        return new CircleAvatarBinding(
                (RelativeLayout) itemView,
                badgeImage,
                avatarImage);
    }

    // Always throws; the return type only lets callers write "return".
    private static CircleAvatarBinding throwInappropriateViewIdException(View itemView, int viewId) {
        String resourceName = itemView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
