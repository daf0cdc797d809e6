/*
 * Feeds the vertical home list: position 0 is a profile header, each following position shows one
 * HomeItemRow as a titled horizontal strip of cards, and the position after the last row is a
 * footer. getItemViewType maps positions to layouts that onCreateViewHolder inflates, and
 * onBindViewHolder fills each one, building a fresh PlaylistItemAdapter for each bound row.
 * Header, footer and See All taps go back to the HomeViewFragment or to the context, which must be
 * both a HomeActivity and a MilerenActivity. setHomeItems swaps the rows and rebinds everything.
 */
package app.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.avatar.GravatarImageLoader
import com.obvotec.mileren.mileren.MilerenApplication
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.Data.Catalogue.HomeItemEntry
import com.obvotec.mileren.mileren.DrawableRes
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.HomeActivity.HomeFragment.HomeItemRow
import com.obvotec.mileren.mileren.HomeActivity.HomeFragment.HomeViewFragment
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.StringIds
import com.obvotec.mileren.mileren.ViewIds
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

/**
 * homeItems is nullable, but every use dereferences it with !!, so a list must be set before the
 * RecyclerView asks for a count.
 */
class HomeItemAdapter(
    private var homeItems: List<HomeItemRow>?,
    private val context: Context,
    private val homeViewFragment: HomeViewFragment,
    private val showProfile: Boolean,
    private val tintColor: Int
) :
    RecyclerView.Adapter<HomeItemAdapter.HomeItemViewHolder>() {
    private fun onProfileClick(view: View?) {
        homeViewFragment.openSignInOrProfile()
    }

    private fun onFooterClick(view: View?) {
        homeViewFragment.openSignInOrProfile()
    }

    /**
     * Opens See All only when the row's title matches the title of an item in the loaded config,
     * passing the adapter row index; with no match the tap does nothing.
     */
    private fun onSeeAllClick(
        application: MilerenApplication,
        index: Int,
        view: View
    ) {
        val config = application.loadConfig()!!
        for (item in config.items!!) {
            if (item.title == homeItems!![index].title) {
                (context as HomeActivity).openSeeAll(index)
                break
            }
        }
    }

    override fun onBindViewHolder(
        holder: HomeItemViewHolder,
        position: Int
    ) {
        val application = context.applicationContext as MilerenApplication
        if (position == 0) {
            val profileImageView =
                holder.itemView.findViewById<CircleImageView>(ViewIds.profileImage)
            // The drawable is cleared before Picasso loads the user's Gravatar, sized to the
            // view's current height, so a recycled header does not keep its earlier image while
            // loading.
            if (showProfile) {
                profileImageView.setImageDrawable(null)
                val userProfile = (context as MilerenActivity).loadUserProfile()
                val emailAddress = userProfile!!.email
                val gravatarLoader =
                    GravatarImageLoader()
                val avatarUrl = gravatarLoader.avatarUrl(emailAddress, profileImageView.height)
                val picassoImageLoader =
                    Picasso.get()
                picassoImageLoader
                    .load(avatarUrl)
                    .into(profileImageView)
            } else {
                profileImageView.setBackgroundResource(DrawableRes.avatarBackground)
                profileImageView.background.setTint(tintColor)
            }
            profileImageView.setOnClickListener { view -> onProfileClick(view) }
        } else if (position == homeItems!!.size + 1) {
            val footerText = holder.itemView.findViewById<TextView>(ViewIds.footerText)
            footerText.setTextColor(tintColor)
            footerText.setText(StringIds.footerLabel)
            footerText.setOnClickListener { view -> onFooterClick(view) }
        } else {
            // Rows are offset by the header, so position 3 binds homeItems[2].
            val index = position - 1
            // The holder's views are null when the inflated layout lacks their ids, hence the
            // checks.
            if (holder.titleView != null) {
                holder.titleView.text = homeItems!![index].title
            }
            if (holder.subtitleView != null) {
                holder.subtitleView.setTextColor(tintColor)
                holder.subtitleView.setOnClickListener { view ->
                    onSeeAllClick(
                        application,
                        index,
                        view
                    )
                }
            }

            if (homeItems!![index].items.size == 0) {
                // an empty row is collapsed and hidden
                var params: ViewGroup.LayoutParams =
                    holder.rootView.layoutParams
                params = params as RecyclerView.LayoutParams
                params.height = 1
                holder.rootView.layoutParams = params
                holder.rootView.visibility = View.GONE
            } else {
                // Rows with a sort type are re-sorted on every bind, before their items are copied
                // below.
                var shouldReapplySort = false
                if (homeItems!![index].sortType.size > 0) shouldReapplySort = true
                if (shouldReapplySort) {
                    homeItems!![index].applySort()
                }

                // Holders are recycled, so one that earlier held an empty row would stay collapsed
                // without restoring WRAP_CONTENT and VISIBLE.
                var params: ViewGroup.LayoutParams =
                    holder.rootView.layoutParams
                params = params as RecyclerView.LayoutParams
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                holder.rootView.layoutParams = params
                holder.rootView.visibility = View.VISIBLE
            }
            // Each bind creates a new layout manager and a PlaylistItemAdapter over a copy of the
            // row's items, so later changes to the row show only after it is bound again.
            val layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            if (holder.recyclerView != null) {
                holder.recyclerView.layoutManager = layoutManager
                val items: ArrayList<HomeItemEntry> =
                    ArrayList()
                items.addAll(homeItems!![index].items)
                val adapter =
                    PlaylistItemAdapter(items, context)
                holder.recyclerView.adapter = adapter
            }
        }
    }

    override fun getItemCount(): Int {
        // One slot for the header, plus one for the footer only when showProfile is false: 4 rows
        // give 5 positions with the profile shown and 6 without.
        return homeItems!!.size + if (showProfile) 1 else 2
    }

    // The view type is the layout resource that onCreateViewHolder inflates.
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            LayoutIds.homeProfileItem
        } else if (position == homeItems!!.size + 1) {
            LayoutIds.homeFooterItem
        } else {
            LayoutIds.homeRowItem
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): HomeItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return HomeItemViewHolder(view)
    }

    /**
     * Rebinds every position, which also recreates each row's inner adapter.
     */
    fun setHomeItems(homeItems: List<HomeItemRow>) {
        this.homeItems = homeItems
        notifyDataSetChanged()
    }

    class HomeItemViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        var rootView: View = view
            private set
        val recyclerView =
            view.findViewById<RecyclerView>(ViewIds.rowRecyclerView)
        val titleView =
            rootView.findViewById<TextView>(ViewIds.rowTitle)
        val subtitleView =
            rootView.findViewById<TextView>(ViewIds.rowSubtitle)

    }

    companion object {
        private const val TAG = "HomeItemAdapter"

    }
}
