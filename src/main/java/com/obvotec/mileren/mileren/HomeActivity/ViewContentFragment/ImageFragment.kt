package com.obvotec.mileren.mileren.HomeActivity.ViewContentFragment

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.obvotec.mileren.mileren.CustomUi.BottomSheetHost
import com.obvotec.mileren.mileren.Data.Attachment
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.ViewIds
import com.obvotec.mileren.mileren.services.CloudContent.CloudContentListener
import com.obvotec.mileren.mileren.services.CloudContent.ContentRequestResponse

/**
 * Shows one image file under a toolbar whose navigation button returns to the previous screen. The
 * file path arrives as a String argument under the key that getPathKey exposes, so callers fill
 * the bundle with the same key the fragment reads. The image is decoded from disk once, when the
 * view is created.
 */
class ImageFragment : Fragment(), CloudContentListener, BottomSheetHost {
    companion object {
        private const val PATH_KEY = "path"
        private const val TAG = "ImageFragment"

        /**
         * Lets callers store the path under the exact key that onCreateView reads.
         */
        fun getPathKey(): String {
            return PATH_KEY
        }
    }

    override fun onAttachmentUrl(
        name: String,
        url: String,
        requestResponse: ContentRequestResponse
    ) {
        TODO("Not yet implemented")
    }

    override fun onNamedAttachmentUrl(
        attachment: Attachment,
        name: String,
        url: String,
        host: String,
        requestResponse: ContentRequestResponse
    ) {
        TODO("Not yet implemented")
    }

    override fun onCatalogueItemUrl(item: CatalogueItem, requestResponse: ContentRequestResponse) {
    }

    override fun updateUi(value: Boolean) {
        TODO("Not yet implemented")
    }

    private fun onNavigationClick(view: View) {
        activity!!.onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(LayoutIds.imageFragment, container, false)
        // Throws if the fragment has no arguments or if the value under the key is not a String.
        val path = arguments!!.getSerializable(PATH_KEY) as String

        val toolbar = view.findViewById<Toolbar>(ViewIds.imageToolbar)

        toolbar.setNavigationOnClickListener { onNavigationClick(it) }

        val imageView = view.findViewById<ImageView>(ViewIds.currentImage)
        // decodeFile returns null when the file is missing or cannot be decoded, and a null bitmap
        // leaves the ImageView empty.
        val bitmap = BitmapFactory.decodeFile(path)
        imageView.setImageBitmap(bitmap)
        return view
    }

}
