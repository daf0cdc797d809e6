/*
 * Shows one home tile in a detail view: its image, area and title above a list of the tile's
 * items, or an empty-state list when it has none. The tile comes from the activity-scoped
 * HomeViewModel and is picked by the tilePosition argument, after the same empty-tile filtering
 * that the tile list uses. onCreateView inflates the binding and sets a shared-element enter
 * transition. onViewCreated then resolves the tile, and bindTile fills the views, giving each
 * shared view a transition name built from the position.
 */
package com.obvotec.mileren.mileren.HomeActivity.Tiles

import android.os.Bundle
import android.text.TextUtils
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.Data.Application.HomeTile
import com.obvotec.mileren.mileren.Data.Catalogue.HomeItemEntry
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.ViewIds
import com.obvotec.mileren.mileren.TransitionIds
import com.squareup.picasso.Picasso
import app.ui.binding.TileDetailBinding
import home.tiles.EmptyStateAdapter
import home.tiles.TileItemAdapter
import app.home.HomeViewModel

/**
 * Shows a single home tile together with the entries that belong to it.
 */
class TileDetailFragment : Fragment() {
    private lateinit var model: HomeViewModel
    /**
     * Set in onCreateView; getBinding throws if it is called before that.
     */
    private var binding: TileDetailBinding? = null
    private var tile: HomeTile? = null
    /**
     * Stays -1 until onViewCreated reads the argument.
     */
    private var tilePosition = -1
    private fun getBinding(): TileDetailBinding {
        return binding!!
    }

    fun setupSharedElementTransition(view: View) {
        // Shared-element transitions pair views by transition name, so only views whose names
        // match those set in bindTile animate.
        sharedElementEnterTransition =
            TransitionInflater.from(context).inflateTransition(TransitionIds.image_tran)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider.get returns a non-null model, so the check rests on an attached
        // activity. The model is shared with the activity's other fragments.
        if (activity != null && ViewModelProvider(requireActivity()).get(
                HomeViewModel::class.java).also { model = it } != null) {

        } else throw Exception("Invalid activity")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TileDetailBinding.inflate(inflater, container, false)
        val root = getBinding().root
        setupSharedElementTransition(root)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding().toolbar.setNavigationOnClickListener { v -> navigateBack(this, v) }
        tilePosition = requireArguments().getInt("tilePosition")
        // The index is a position in TileFragment's list, which leaves out empty tiles when the
        // config hides them, so the same tiles are left out here.
        val config = (activity as MilerenActivity).milerenApplication.loadConfig()
        // Example: tiles [A (no items), B, C] with showEmptyTiles false become [B, C], so position
        // 1 picks C. A null config filters nothing, and a position past the end throws.
        tile = model.getTiles().filterNot { config?.showEmptyTiles == false && !it.hasItems(model) }[tilePosition]
        if (tile != null) {
            bindTile()
        }
    }

    fun bindTile() {
        if (tile!!.type == "detail-cell") {
            /*
       Detail cells re-anchor the frame's views and move the footer below them
       */
            val layout = getBinding().container
            // Cloning copies the layout's current constraints, so only the connections below
            // change, and nothing moves until applyTo.
            val set = ConstraintSet()
            set.clone(layout)
            set.connect(ViewIds.tileFrameTop, ConstraintSet.TOP, ViewIds.tileFrame, ConstraintSet.TOP)
            // Dropping the bottom view's top anchor leaves it held only by the frame's bottom. The
            // top view then spans down to it, and the footer sits under it.
            set.clear(
                ViewIds.tileFrameBottom,
                ConstraintSet.TOP
            )
            set.connect(
                ViewIds.tileFrameTop,
                ConstraintSet.BOTTOM,
                ViewIds.tileFrameBottom,
                ConstraintSet.TOP
            )
            set.connect(
                ViewIds.tileFrameBottom,
                ConstraintSet.BOTTOM,
                ViewIds.tileFrame,
                ConstraintSet.BOTTOM
            )
            set.connect(
                ViewIds.tileFooter,
                ConstraintSet.TOP,
                ViewIds.tileFrameBottom,
                ConstraintSet.BOTTOM
            )
            set.applyTo(layout);
        }
        // Position 2 gives "image-2", "area-2" and "text-2". These must equal the names on the
        // views the transition starts from.
        getBinding().tileImage.transitionName = "image-$tilePosition"
        if (tile!!.image != null) {
            // fit() waits for the view's measured size, and centerCrop fills that size, cropping
            // the overflow.
            Picasso.get().load(tile!!.image!!.source).fit().centerCrop().noPlaceholder().into(getBinding().tileImage)
        } else {
            // With no image, the view collapses to zero height.
            getBinding().tileImage.getLayoutParams().height = 0
        }
        getBinding().areaText.transitionName = "area-$tilePosition"
        getBinding().areaText.text = tile!!.area
        val baseActivity = activity as MilerenActivity
        baseActivity.translateView(getBinding().areaText)
        getBinding().titleText.transitionName = "text-$tilePosition"
        getBinding().titleText.text = tile!!.title
        baseActivity.translateView(getBinding().titleText)
        getBinding().titleText.ellipsize = TextUtils.TruncateAt.END
        // A tile with items gets a TileItemAdapter over them; otherwise an EmptyStateAdapter fills
        // the list.
        getBinding().recyclerView.adapter = if (model.getTileItems(tile!!).isNotEmpty()) TileItemAdapter(this, tile!!,model.getTileItems(tile!!)) else EmptyStateAdapter(
            this.requireContext(),this,tile!!)
        getBinding().recyclerView.layoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.VERTICAL,
            false
        )
        getBinding().recyclerView.addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL
            ))
    }

    /**
     * Passes the entry's action URI to the controller of the host HomeActivity; the context must
     * be that activity.
     */
    fun openItemAction(item: HomeItemEntry, titleImage: ImageView) {
        (context as HomeActivity).controller.handleActionUri(item.action);
    }

    companion object {
        /**
         * The toolbar's navigation button acts like the system back action.
         */
        private fun navigateBack(fragment: TileDetailFragment, view: View) {
            fragment.requireActivity().onBackPressed()
        }
    }
}
