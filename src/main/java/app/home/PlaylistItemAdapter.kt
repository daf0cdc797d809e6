/*
 * Shows one home row's entries as a horizontal strip of cards, capped at 30 and, when the config's
 * shadowCards flag is set, padded with placeholder cards to at least 5. getItemCount decides how
 * many slots exist, getItemViewType marks slots past the real entries as placeholders, and
 * onBindViewHolder fills only real entries with title, detail, thumbnail and a click that hands
 * the entry's action to the HomeActivity's controller.
 */
package app.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.Data.Catalogue.HomeItemEntry
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.ViewIds
import com.squareup.picasso.Picasso
import kotlin.math.max
import kotlin.math.min

class PlaylistItemAdapter(
    private val playlistItems: ArrayList<HomeItemEntry>,
    private val context: Context
) :
    RecyclerView.Adapter<PlaylistItemAdapter.PlaylistItemViewHolder>() {

    private var placeholderViewType: Int = 0
    private val itemViewType: Int = 1
    private val sectionViewType: Int = 2

    /**
     * For 1 to 4 title lines the detail gets 5 minus that count, so a 2-line title leaves 3 detail
     * lines.
     */
    private fun updateMaxLines(holder: PlaylistItemViewHolder) {
        // lineCount is read after layout through the post in onBindViewHolder; any other count,
        // including 0, leaves the limit set by an earlier bind of this recycled holder.
        if (holder.titleView.lineCount == 1) {
            holder.detailView.maxLines = 4;
        } else if (holder.titleView.lineCount == 2) {
            holder.detailView.maxLines = 3;
        } else if (holder.titleView.lineCount == 3) {
            holder.detailView.maxLines = 2;
        } else if (holder.titleView.lineCount == 4) {
            holder.detailView.maxLines = 1;
        }
    }

    /**
     * Only the entry's action is used; the clicked view is ignored.
     */
    private fun onItemClick(
        playlistItem: HomeItemEntry,
        view: View
    ) {
        val homeActivity = context as HomeActivity
        val milerenController =
            homeActivity.controller
        milerenController.handleActionUri(playlistItem.action)
    }

    override fun onBindViewHolder(
        holder: PlaylistItemViewHolder,
        position: Int
    ) {
        // Positions at or beyond the entry count are placeholder slots and get no binding.
        if (position < playlistItems.size) {
            val playlistItem = playlistItems[position]
            if (holder.titleView != null && holder.detailView != null) {
                holder.titleView.text = playlistItem.title
                // hook only to support changing the line limit
                holder.titleView.post { updateMaxLines(holder) }
                holder.detailView.text = playlistItem.detail
                // Thumbnails are resized to 200 by 150 and center-cropped before being set.
                val thumbImageLoader =
                    Picasso.get()
                        .load(playlistItem.image)
                        .resize(200, 150)
                        .centerCrop()
                thumbImageLoader.into(holder.imageView)
                holder.rootView.setOnClickListener { view ->
                    onItemClick(
                        playlistItem,
                        view
                    )
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PlaylistItemViewHolder {
        // Only the three known view types get a layout; any other leaves view null and the !!
        // below throws NullPointerException.
        var view: View? = null

        if (viewType == placeholderViewType) {
            view = LayoutInflater.from(parent.context).inflate(LayoutIds.placeholderCard, parent, false)
        }
        if (viewType == itemViewType) {
            view = LayoutInflater.from(parent.context).inflate(LayoutIds.itemCard, parent, false)
        }

        if (viewType == sectionViewType) {
            view = LayoutInflater.from(parent.context).inflate(LayoutIds.sectionCard, parent, false)
        }

        return PlaylistItemViewHolder(view!!)
    }

    override fun getItemCount(): Int {
        val milerenActivity = context as MilerenActivity
        val milerenApplication = milerenActivity.milerenApplication
        // The config is loaded again on every count query.
        val config = milerenApplication.loadConfig()!!
        // With shadowCards, 2 entries give 5 slots, 3 of them placeholders, and 40 give 30;
        // without it, 0 entries give an empty strip and 40 give 30.
        if (config.shadowCards) {
            // In the shadow case we show placeholder views, and make the list wider
            return max(
                5,
                min(playlistItems.size, 30)
            )
        }
        return min(playlistItems.size, 30)
    }

    override fun getItemViewType(position: Int): Int {
        return if (position >= playlistItems.size)
            placeholderViewType
        else
            itemViewType
    }

    /**
     * The card views are found once when the holder is created and reused across binds.
     */
    class PlaylistItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var rootView: View = view
            private set
        val titleView = view.findViewById<TextView>(ViewIds.cardTitle)
        val detailView = rootView.findViewById<TextView>(ViewIds.cardDetail)
        val imageView = rootView.findViewById<ImageView>(ViewIds.cardImage)
    }

}
