package app.agenda.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem
import com.obvotec.mileren.mileren.Data.Catalogue.Entire
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.ViewIds
import com.squareup.picasso.Picasso

/**
 * The child items of a curriculum (CurriculumLandingFragment), in the order of the list it is
 * given, which the fragment keeps up to date in place. Items flagged hidden (prerequisite not yet
 * met) are left out. A tap opens the item's landing screen, unless the list is not interactive (licence check
 * pending or failed). Download progress broadcasts show as a bar on the item's row.
 */
class ItemListAdapter(
    private val items: ArrayList<CatalogueItem>,
    private val entries: ArrayList<Entire>,
    private val activity: MilerenActivity
) : RecyclerView.Adapter<ItemListAdapter.ItemViewHolder>() {

    private var interactive = true
    /**
     * Download percent per item id, kept for items not yet bound or hidden; a bind shows the bar
     * only for 0 to 99.
     */
    private val progress = HashMap<String, Int>()

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(ViewIds.itemImage)
        val title: TextView = view.findViewById(ViewIds.itemTitle)
        val status: TextView = view.findViewById(ViewIds.itemDetail)
        val progressBar: ProgressBar = view.findViewById(ViewIds.PROGRESS_BAR)
    }

    /**
     * Positions index this filtered list, rebuilt on every call, so they shift whenever an item's
     * hidden flag changes.
     */
    private fun visibleItems(): List<CatalogueItem> = items.filter { !it.hidden }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.curriculumItem, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = visibleItems()[position]
        holder.title.text = item.name
        holder.status.text = item.statusLabelText
        activity.translateView(holder.status)
        if (!item.thumbnailUrl.isNullOrEmpty()) {
            Picasso.get().load(item.thumbnailUrl).fit().centerCrop().into(holder.image)
        }
        val percent = progress[item.id]
        // No entry, 100 or a negative value hides the bar. Example: -1 or 100 gives GONE, 42 shows
        // the bar at 42.
        if (percent != null && percent in 0..99) {
            holder.progressBar.progress = percent
            holder.progressBar.visibility = View.VISIBLE
        } else {
            holder.progressBar.visibility = View.GONE
        }
        // The click listener is attached either way and reads the flag at tap time, so a dimmed
        // row ignores taps.
        holder.itemView.alpha = if (interactive) 1f else 0.5f
        holder.itemView.setOnClickListener {
            if (interactive) {
                (activity as HomeActivity).controller.openCatalogueItem(item, true)
            }
        }
    }

    override fun getItemCount(): Int = visibleItems().size

    /** Download progress (percent) of the item with this id. */
    fun updateProgress(id: String, percent: Int) {
        progress[id] = percent
        // The id is matched ignoring case. An item that is hidden or absent only has its percent
        // stored, and no row is redrawn.
        val position = visibleItems().indexOfFirst { it.id.equals(id, true) }
        if (position >= 0) notifyItemChanged(position)
    }

    /**
     * Rows already bound keep their alpha until they are rebound, for example through refresh;
     * taps follow the new value at once.
     */
    fun setInteractive(interactive: Boolean) {
        this.interactive = interactive
    }

    /**
     * Rebinds every row, which also picks up changes to hidden flags and to interactive.
     */
    fun refresh() {
        notifyDataSetChanged()
    }
}
