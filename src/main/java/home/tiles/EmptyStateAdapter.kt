/*
 * Shows exactly one row whose text comes from a string resource and is then passed through the
 * activity's translation step. The holder finds its text view once, when it is created. Each bind
 * sets the text and translates it again. The context, fragment and tile given to the constructor
 * do not change what is shown.
 */
package home.tiles

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.StringIds
import com.obvotec.mileren.mileren.ViewIds
import com.obvotec.mileren.mileren.Data.Application.HomeTile

class EmptyStateAdapter(
    private val context: Context,
    private val fragment: Fragment?,
    private val tile: HomeTile
) : RecyclerView.Adapter<EmptyStateAdapter.EmptyStateViewHolder>() {

    /**
     * Looks up the text view a single time per holder, so later binds reuse it without searching
     * the view tree again.
     */
    class EmptyStateViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val textView: TextView

        init {
            textView = rootView.findViewById(ViewIds.emptyText)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): EmptyStateViewHolder {
        // The view is inflated with attachToRoot false because RecyclerView attaches the returned
        // view itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.emptyStateCell, parent, false)

        return EmptyStateViewHolder(view)
    }

    override fun onBindViewHolder(holder: EmptyStateViewHolder, position: Int) {
        // The context must be a MilerenActivity, or this cast throws on bind.
        val baseActivity = context as MilerenActivity

        val empty = baseActivity.milerenApplication.loadConfig()!!.empty
        // The raw resource text is set first and only then handed to translateView, so translation
        // acts on what the view already shows.
        val text = baseActivity.resources.getText(StringIds.emptyMessage) as String
        val textView = holder.textView
        textView.text = text
        baseActivity.translateView(textView)
    }

    override fun getItemCount(): Int {
        // The count stays at one whatever the tile holds, so the list is never empty and never
        // grows.
        return 1
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }
}
