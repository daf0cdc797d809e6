package preflist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.download.OnItemClickListener
import com.obvotec.mileren.mileren.DrawableRes
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.ViewIds
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem
import com.squareup.picasso.Picasso

/**
 * Lists the catalogue items kept in a local pref (bookmarks or likes) as see_all_item rows:
 * thumbnail, name, description and type. A tap passes the row's position to the click listener.
 */
class BookmarkAdapter(
    private val context: Context,
    private val items: ArrayList<CatalogueItem>,
    private val fragment: Fragment,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<BookmarkAdapter.BookmarkViewHolder>() {

    /**
     * Looks up the row's four views once per holder, not on every bind.
     */
    class BookmarkViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val imageView: ImageView = rootView.findViewById(ViewIds.itemImage)
        val titleView: TextView = rootView.findViewById(ViewIds.itemTitle)
        val detailView: TextView = rootView.findViewById(ViewIds.itemDetail)
        val typeView: TextView = rootView.findViewById(ViewIds.itemType)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        val view = LayoutInflater.from(context).inflate(LayoutIds.seeAllItem, parent, false)
        val holder = BookmarkViewHolder(view)
        // The position is read when the click happens, so it matches the row's current place.
        view.setOnClickListener { listener.onItemClick(it, holder.adapterPosition) }
        return holder
    }

    override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int) {
        // items is read live, not copied, so whoever changes the list must call the adapter's
        // notify methods.
        val item = items[position]

        holder.titleView.text = item.name
        holder.detailView.text = item.description
        holder.typeView.text = item.friendlyType

        // Picasso refuses an empty path, so an item without a thumbnail keeps the placeholder.
        val thumbnail = item.thumbnailUrl
        if (!thumbnail.isNullOrEmpty()) {
            // Scaled to cover 200x150, then cropped from the centre: a 400x200 image scales by
            // 0.75 to 300x150, and 50 px are cut from each side.
            Picasso.get().load(thumbnail).resize(200, 150).centerCrop().into(holder.imageView)
        } else {
            // A recycled row would otherwise keep the previous item's thumbnail.
            holder.imageView.setImageResource(DrawableRes.tilePlaceholder)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
