package app.types

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvotec.mileren.mileren.DrawableRes
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.ViewIds
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem
import com.squareup.picasso.Picasso

/**
 * Lists catalogue items found by the search screen (see_all_item rows: thumbnail, name,
 * description, and for TypeCategory.TYPE the display type). A tap opens the item through the
 * activity's ce:// action, so locked items lead to their curriculum as elsewhere.
 */
class CatalogueItemAdapter(
    private val items: ArrayList<CatalogueItem>,
    private val context: Context,
    private val category: TypeCategory
) : RecyclerView.Adapter<CatalogueItemAdapter.CatalogueItemViewHolder>() {

    /**
     * The four views are looked up once per holder, so binding a row does no lookups.
     */
    class CatalogueItemViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val imageView: ImageView = rootView.findViewById(ViewIds.itemImage)
        val titleView: TextView = rootView.findViewById(ViewIds.itemTitle)
        val detailView: TextView = rootView.findViewById(ViewIds.itemDetail)
        val typeView: TextView = rootView.findViewById(ViewIds.itemType)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CatalogueItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.seeAllItem, parent, false)
        return CatalogueItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: CatalogueItemViewHolder, position: Int) {
        val item = items[position]

        holder.titleView.text = item.name
        holder.detailView.text = item.description
        // Visibility is set in both branches, so a reused row never keeps the state of the row it
        // showed before.
        if (category == TypeCategory.TYPE) {
            holder.typeView.text = item.displayType
            holder.typeView.visibility = View.VISIBLE
        } else {
            holder.typeView.visibility = View.GONE
        }

        // Picasso refuses an empty path, so an item without a thumbnail keeps the placeholder.
        val thumbnail = item.thumbnailUrl
        if (!thumbnail.isNullOrEmpty()) {
            // Loads at 200×150 px and centre-crops, so thumbnails of any aspect ratio fill the
            // tile the same way.
            Picasso.get().load(thumbnail).resize(200, 150).centerCrop().into(holder.imageView)
        } else {
            holder.imageView.setImageResource(DrawableRes.tilePlaceholder)
        }

        // Replaces the listener a reused holder had, so a tap opens this row's item.
        holder.itemView.setOnClickListener { openItem(item) }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private fun openItem(item: CatalogueItem) {
        // The context must be the activity that shows the search screen.
        (context as MilerenActivity).controller.handleActionUri("ce://" + item.id)
    }
}
