/*
 * Builds the audio player screen by reusing the video landing fragment's fields and replacing only
 * view creation. It inflates the player-tabs layout, finds the catalogue item named in its
 * arguments and restores that item's saved playback position. It also creates the attachment sheet
 * and preferences helper, which the inherited code then uses.
 */
package com.obvotec.mileren.mileren.HomeActivity.ViewContentFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.PlayerTabsBinding
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.CustomUi.AttachmentBottomSheet
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.PreferencesController

class AudioLandingFragment : VideoLandingFragment(){
    companion object {
        private const val ITEM_ID_KEY = "catalogueItemId"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PlayerTabsBinding.inflate(inflater, container, false)

        val milerenActivity = activity as MilerenActivity
        val database = milerenActivity.database
        // The argument must be a String under this key; a missing value or any other type throws
        // here.
        val itemId = requireArguments().getSerializable(ITEM_ID_KEY) as String
        item = database!!.findCatalogueItem(itemId)
        // Depends on item being set on the line above; if no item matches the id, this line
        // throws.
        elapsedTime = item?.getSavedElapsedTime(requireActivity())!!

        attachmentSheet = AttachmentBottomSheet()

        val activity = activity as HomeActivity

        preferencesController = PreferencesController(activity)

        return binding.root
    }


}
