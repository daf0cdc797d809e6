/*
 * Shows a live Realm collection of catalogue items as RecyclerView rows, each with a title,
 * description, thumbnail, category label and an action icon that reflects the item's download
 * state. onCreateViewHolder inflates a row and builds a holder that sends row taps to the launch
 * listener and action-button taps to the delete listener, each with the row's adapter position.
 * onBindViewHolder hands the item to the holder's bind. Progress for running downloads lives in
 * the static map from DownloadProgress, keyed by item id: putProgress writes it and bind reads it.
 * removeItem starts a file delete for the item at a position.
 */
package app.catalogue;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem;
import com.obvotec.mileren.mileren.DrawableRes;
import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.ViewIds;
import com.squareup.picasso.Picasso;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import app.download.DeleteFileTask;
import app.download.DownloadState;
import app.download.OnItemClickListener;

public final class CatalogueAdapter extends RealmRecyclerViewAdapter<CatalogueItem, CatalogueAdapter.ItemViewHolder> {

    /**
     * Holds one row's child views, looked up once when the row is created so that each rebind only
     * sets values on them.
     */
    public static final class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Used only to resolve the action button's drawables in bind.
         */
        private Context context;
        private final View mainView;
        private TextView titleView;
        private TextView descriptionView;
        private ImageView thumbnailView;
        private View audioIcon;
        private TextView categoryView;
        private ImageView actionButton;
        private final ProgressBar progressBar;

        public ItemViewHolder(final Context context, final View mainView,
            final OnItemClickListener openClickListener,
            final OnItemClickListener deleteClickListener) {

            super(mainView);

            this.context = context;
            this.mainView = mainView;

            // Each lookup is cast to the type the row layout must supply; a view of another type
            // makes the constructor throw, and a missing id gives null, which fails at the
            // listener setup below for the action button or in bind for the others.
            View v = mainView.findViewById(ViewIds.TITLE);
            titleView = (TextView) v;

            v = mainView.findViewById(ViewIds.DESCRIPTION);
            descriptionView = (TextView) v;

            v = mainView.findViewById(ViewIds.THUMBNAIL);
            thumbnailView = (ImageView) v;

            v = mainView.findViewById(ViewIds.AUDIO_ICON);
            audioIcon = v;

            v = mainView.findViewById(ViewIds.CATEGORY);
            categoryView = (TextView) v;

            v = mainView.findViewById(ViewIds.ACTION_BUTTON);
            actionButton = (ImageView) v;

            v = mainView.findViewById(ViewIds.PROGRESS_BAR);
            progressBar = (ProgressBar) v;

            // Setup click listeners
            mainView.setOnClickListener(
                __ -> {
                    // The position is read at click time rather than captured here, because a
                    // holder is reused for different positions as the list scrolls.
                    onOpenClick(openClickListener, this, __);
                });

            actionButton.setOnClickListener(
                __ -> {
                    onDeleteClick(deleteClickListener, this, __);
                });
        }

        /**
         * Listener for open action.
         */
        private static void onOpenClick(OnItemClickListener openClickListener,
            ItemViewHolder this$0, View __) {

            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an update is pending,
            // and that value is passed to the listener unchanged.
            int position = this$0.getAdapterPosition();
            openClickListener.onItemClick(this$0.mainView, position);
        }

        /**
         * Listener for delete action.
         */
        private static void onDeleteClick(OnItemClickListener deleteClickListener,
            ItemViewHolder this$0, View __) {

            // The listener receives the whole row view, not the button that was tapped.
            int position = this$0.getAdapterPosition();
            deleteClickListener.onItemClick(this$0.mainView, position);
        }

        /**
         * Adjusts the description's maximum lines based on the title's line count.
         */
        private static void adjustTitleLines(final ItemViewHolder this$0) {
            // The description gets 7 minus the title's line count, so a 2-line title leaves 5
            // lines. A title of 5 or more lines, or 0 before layout, keeps whatever limit an
            // earlier bind set.
            if (this$0.titleView.getLineCount() == 1) {
                this$0.descriptionView.setMaxLines(6);
            } else if (this$0.titleView.getLineCount() == 2) {
                this$0.descriptionView.setMaxLines(5);
            } else if (this$0.titleView.getLineCount() == 3) {
                this$0.descriptionView.setMaxLines(4);
            } else if (this$0.titleView.getLineCount() == 4) {
                this$0.descriptionView.setMaxLines(3);
            }
        }

        /**
         * Binds the item data to UI after layout has been inflated
         */
        public final void bind(final CatalogueItem catalogueItem) {

            // The friendly type is both the category label and the audio-icon test; only the exact
            // string "Audio" shows the icon.
            categoryView.setText(catalogueItem.getFriendlyType());

            if (!"Audio".equals(catalogueItem.getFriendlyType())) {
                // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not
                // shift between audio and other items.
                audioIcon.setVisibility(View.INVISIBLE);
            } else {
                audioIcon.setVisibility(View.VISIBLE);
            }

            // Adjust the description based on the title length
            titleView.post(() -> {
                // The runnable runs after bind returns, so it reads the line count of the title
                // set further down, not the previous item's title.
                adjustTitleLines(this);
            });

            // Any state not matched below, including null, falls through to the default icon with
            // the bar hidden.
            DownloadState itemDownloadState = catalogueItem.getDownloadState();
            if (itemDownloadState == DownloadState.DOWNLOADED) {
                progressBar.setVisibility(View.INVISIBLE);
                Drawable icon = context.getResources().getDrawable(DrawableRes.ICON_DOWNLOADED);
                actionButton.setBackground(icon);
                actionButton.setVisibility(View.VISIBLE);
            } else if (itemDownloadState == DownloadState.QUEUED) {
                Drawable icon = context.getResources().getDrawable(DrawableRes.ICON_QUEUED);
                actionButton.setBackground(icon);
                progressBar.setVisibility(View.INVISIBLE);
                actionButton.setVisibility(View.VISIBLE);
            } else if (itemDownloadState == DownloadState.PROCESSING ||
                itemDownloadState == DownloadState.DOWNLOADING) {
                Drawable icon = context.getResources().getDrawable(
                    DrawableRes.ICON_PROCESSING);
                actionButton.setBackground(icon);
                // While processing or downloading, the action button is hidden and cannot be
                // tapped. The bar is shown only if progress has been cached for this id; otherwise
                // its visibility is left as before.
                actionButton.setVisibility(View.INVISIBLE);
                // Show the cached progress of a running download
                if (DownloadProgress.getCache() != null &&
                    DownloadProgress.getCache().containsKey(catalogueItem.getId())) {
                    // The value is whatever putProgress stored for this id; ProgressBar clamps it
                    // to the range 0 to its max.
                    progressBar.setProgress(DownloadProgress.getCache().get(
                        catalogueItem.getId()));
                    progressBar.setVisibility(View.VISIBLE);
                }
            } else {
                Drawable icon = context.getResources().getDrawable(DrawableRes.ICON_DEFAULT);
                actionButton.setBackground(icon);
                progressBar.setVisibility(View.INVISIBLE);
                actionButton.setVisibility(View.VISIBLE);
            }
            titleView.setText(catalogueItem.getName());
            if (descriptionView.getText() != catalogueItem.getDescription()) {
                descriptionView.setText(catalogueItem.getDescription());
            }
            // Picasso loads asynchronously and scales the image to 200 by 150 pixels,
            // centre-cropping to fill. Loading into the same view again replaces any pending
            // request, so a reused row does not show a stale thumbnail.
            Picasso.get().load(catalogueItem.getThumbnailUrl()).resize(200, 150)
                .centerCrop().into(thumbnailView);
        }
    }

    /**
     * Used for file deletes and exposed through getContext, where the swipe callback loads its
     * delete icon from it.
     */
    private Context context;
    /**
     * Kept here as well so removeItem can index the same collection the rows are bound from.
     */
    private OrderedRealmCollection<CatalogueItem> items;
    private final OnItemClickListener launchItemListener;
    private final OnItemClickListener deleteItemListener;

    public CatalogueAdapter(final Context context,
        final OrderedRealmCollection<CatalogueItem> items,
        final OnItemClickListener launchItemListener,
        final OnItemClickListener deleteItemListener) {

        // Passing true turns on auto-update: the adapter listens to the managed collection and
        // notifies the RecyclerView of changes itself.
        super(items, true);

        this.context = context;
        this.items = items;
        this.launchItemListener = launchItemListener;
        this.deleteItemListener = deleteItemListener;
    }

    /**
     * Removes a downloaded item.
     */
    public final void removeItem(final int position) {
        // The position must be a valid index into items; -1 or an index past the end makes get
        // throw before any delete starts.
        final CatalogueItem catalogueItem = items.get(position);
        // The task receives the item's content directory, resolved with this adapter's context,
        // and the item itself.
        new DeleteFileTask(context).execute(
            catalogueItem.getContentDirectory(context), catalogueItem);
        notifyItemChanged(position);   // the auto-update removes the row once the delete has left the collection
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public void onBindViewHolder(final CatalogueAdapter.ItemViewHolder viewHolder,
        int position) {

        viewHolder.bind(getItem(position));
    }

    @Override
    public CatalogueAdapter.ItemViewHolder onCreateViewHolder(
        final ViewGroup parent, int viewType) {

        // Rows are inflated and bound with the parent's context so they use its theme; the
        // adapter's own context is not used here.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        final Context context = parent.getContext();

        // attachToRoot is false because the RecyclerView adds the row itself; the parent only
        // supplies layout parameters.
        View view = inflater.inflate(LayoutIds.CATALOGUE_ITEM, parent, false);

        return new ItemViewHolder(context, view, this.launchItemListener, this.deleteItemListener);
    }

    /**
     * Updates the cached progress of an item.
     */
    public final void putProgress(final String id, int totalProgress) {
        // This only stores the value and notifies nothing, so the bar changes when the row is next
        // bound. The id must match the item's getId for bind to find it.
        DownloadProgress.getCache().put(id, totalProgress);
    }
}
