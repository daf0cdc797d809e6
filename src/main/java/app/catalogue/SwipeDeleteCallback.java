/*
 * Lets the user swipe a catalogue row left or right to delete it, drawing a red background and a
 * delete icon behind the row as it moves. Dragging is disabled; a finished swipe passes the row's
 * adapter position to CatalogueAdapter.removeItem. The icon and background are created once, and
 * their bounds are reset on every frame in onChildDraw.
 */
package app.catalogue;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.obvotec.mileren.mileren.DrawableRes;

public class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {

    private CatalogueAdapter adapter;
    private Drawable deleteIcon;
    private ColorDrawable background;

    public SwipeDeleteCallback(CatalogueAdapter adapter) {
        // No drag directions (0), and swipes in either horizontal direction.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
        // The adapter must already have a non-null context, because the icon is loaded from it
        // here.
        deleteIcon = ContextCompat.getDrawable(adapter.getContext(), DrawableRes.ICON_DELETE);
        background = new ColorDrawable(Color.RED);
    }

    @Override
    public boolean onMove(final RecyclerView recyclerView,
        final RecyclerView.ViewHolder viewHolder,
        final RecyclerView.ViewHolder target) {

        // Returning false rejects every move, so rows cannot be reordered.
        return false;
    }

    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {
        // This may be -1 if the row has no position; removeItem then fails on the lookup.
        int position = viewHolder.getAdapterPosition();
        adapter.removeItem(position);
    }


    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The superclass moves the row by dX first; the background then fills the strip the row
        // has uncovered.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        View itemView = viewHolder.itemView;

        // The background reaches 20 pixels beyond the moved edge, under the row itself.
        int backgroundCornerOffset = 20;

        // This centres the icon vertically and uses the same gap from the side: a 120-pixel row
        // with a 48-pixel icon gives a margin of 36.
        int iconMargin = (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
        int iconTop = itemView.getTop() + (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
        int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();

        if (dX > 0) { // Swiping to the right
            int iconLeft = itemView.getLeft() + iconMargin;
            int iconRight = itemView.getLeft() + iconMargin + deleteIcon.getIntrinsicWidth();
            deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

            deleteIcon.setColorFilter(Color.argb(0,0,0,0), PorterDuff.Mode.SRC_ATOP);
            // With dX of 150, the background spans from the row's left edge to 170 pixels past it.
            background.setBounds(itemView.getLeft(), itemView.getTop(),
                itemView.getLeft() + ((int) dX) + backgroundCornerOffset,
                itemView.getBottom());
        } else if (dX < 0) { // Swiping to the left
            int iconLeft = itemView.getRight() - iconMargin - deleteIcon.getIntrinsicWidth();
            int iconRight = itemView.getRight() - iconMargin;
            deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

            // dX is negative here, so with dX of -150 the background starts 170 pixels left of the
            // row's right edge.
            background.setBounds(itemView.getRight() + ((int) dX) - backgroundCornerOffset,
                itemView.getTop(),
                itemView.getRight(),
                itemView.getBottom());
        } else { // view is unSwiped
            deleteIcon.setVisible(false, false);
            // Zero bounds make the background draw nothing when the row is at rest.
            background.setBounds(0, 0, 0, 0);
        }

        // The background is drawn before the icon so the icon sits on top.
        background.draw(c);
        deleteIcon.draw(c);
    }
}
