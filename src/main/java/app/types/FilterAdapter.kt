package app.types

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.HomeActivity.SeeAllFragment.SeeAllFragment

/**
 * Lists the display types or the category names that the search screen filters by. Position 0
 * holds the list's heading ("Types" or "Categories") and is not clickable; a tap on any other row
 * opens the see-all screen for that type or category.
 */
class FilterAdapter(
    private val filters: ArrayList<String>,
    private val selectedIds: Array<String>,
    private val activity: MilerenActivity,
    private val category: TypeCategory
) : RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {

    class FilterViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val textView: TextView = rootView.findViewById(android.R.id.text1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_1, parent, false)
        return FilterViewHolder(view)
    }

    /**
     * Row 0 is the heading; rows from 1 on are filter names.
     */
    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val name = filters[position]
        holder.textView.text = name
        activity.translateView(holder.textView)

        // The listener is removed because a reused holder may have been a filter row. Without
        // this, the heading would open a see-all screen.
        if (position == 0) {
            holder.itemView.setOnClickListener(null)
            holder.itemView.isClickable = false
        } else {
            // Setting a listener also makes the row clickable again after it served as the
            // heading.
            holder.itemView.setOnClickListener { openFilter(name) }
        }
    }

    override fun getItemCount(): Int {
        return filters.size
    }

    private fun openFilter(name: String) {
        // This `when` covers every TypeCategory, so a new category will not compile until it gets
        // a search type here.
        val searchType = when (category) {
            TypeCategory.TYPE -> SeeAllFragment.TYPE_DISPLAY
            TypeCategory.CATEGORY -> SeeAllFragment.TYPE_CATEGORY
        }
        activity.controller.showSeeAll(name, selectedIds, searchType)
    }
}
