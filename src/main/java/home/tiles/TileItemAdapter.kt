package home.tiles

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obvotec.mileren.mileren.DrawableRes
import com.obvotec.mileren.mileren.Data.Application.HomeTile
import com.obvotec.mileren.mileren.Data.Catalogue.HomeItemEntry
import com.obvotec.mileren.mileren.HomeActivity.Tiles.TileDetailFragment
import com.squareup.picasso.Picasso
import databinding.ListItemBinding

/**
 * Lists the entries of one home tile on its detail screen, one list_item row each; a tap on a row
 * opens that entry through the fragment.
 */
class TileItemAdapter(
    private val fragment: TileDetailFragment,
    private val tile: HomeTile,
    private val items: List<HomeItemEntry>
) : RecyclerView.Adapter<TileItemAdapter.TileItemViewHolder>() {

    class TileItemViewHolder(val binding: ListItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TileItemViewHolder {
        val binding = ListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TileItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TileItemViewHolder, position: Int) {
        // items is fixed when the adapter is built. getItemCount reads the same list, so positions
        // always match.
        val item = items[position]
        val binding = holder.binding

        binding.titleText.text = item.title
        // Markup symbols are stripped from the preview, as in the list tiles on the home screen.
        binding.detailText.text = item.detail.replace("*", "").replace("#", "")

        // Picasso refuses an empty path, so an entry without an image keeps the placeholder.
        if (!item.image.isNullOrEmpty()) {
            // resize then centerCrop fills 200×150 (4:3) by cropping rather than stretching.
            // Picasso's centerCrop needs a resize first.
            Picasso.get()
                .load(item.image)
                .resize(200, 150).centerCrop()
                .into(binding.imageView)
        } else {
            // Rows are recycled, so without this a reused row would keep showing the previous
            // entry's image.
            binding.imageView.setImageResource(DrawableRes.tilePlaceholder)
        }

        // The listener is set again on every bind, so a recycled row opens the entry it now shows.
        binding.root.setOnClickListener { fragment.openItemAction(item, binding.imageView) }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
