/*
 * Plays one catalogue item's media inside a fragment whose lifecycle drives the player.
 * onCreateView looks up the item and reads its saved position. onViewCreated then chooses a local
 * file or asks the content service for a stream URL, and loads the attachments. mediaUri, player
 * and elapsedTime are shared across callbacks: the player is built in onStart or when the URL
 * arrives, its position is stored in onPause, and it is released in onStop, so each return to the
 * foreground builds a fresh player from the stored position.
 */
package com.obvotec.mileren.mileren.HomeActivity.ViewContentFragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.ui.binding.PlayerTabsBinding
import com.obvotec.mileren.mileren.CustomUi.AttachmentBottomSheet
import com.obvotec.mileren.mileren.Data.Attachment
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.PreferencesController
import com.obvotec.mileren.mileren.services.CloudContent.CloudContentListener
import com.obvotec.mileren.mileren.services.CloudContent.ContentDownloadHelper
import com.obvotec.mileren.mileren.services.CloudContent.ContentRequestResponse
import com.obvotec.mileren.mileren.services.PAPIEndpoint.PapiEndpointService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

/**
 * Landing page of an audio or video file item (nav VIDEO; AudioLandingFragment extends it). Plays
 * the downloaded file, or streams it from the content service when it is not on the device, from
 * the position saved for the item; the position is saved again on pause, and the item is marked
 * completed when playback reaches the end. The item id arrives as a String under "catalogueItemId".
 */
open class VideoLandingFragment : Fragment(), CloudContentListener {
    companion object {
        /**
         * The argument must be stored as a Serializable String; if the value is missing, the cast
         * in onCreateView throws.
         */
        private const val ITEM_ID_KEY = "catalogueItemId"
    }

    protected lateinit var binding: PlayerTabsBinding
    protected var item: CatalogueItem? = null
    /** Playback position in milliseconds. */
    protected var elapsedTime: Int = 0
    protected var attachmentSheet: AttachmentBottomSheet? = null
    protected var preferencesController: PreferencesController? = null

    /**
     * Non-null only from startPlayer until onStop. startPlayer checks it, so a second player is
     * never built over the first.
     */
    private var player: ExoPlayer? = null
    /**
     * Stays null until a local file or a stream URL is known; while it is null, startPlayer does
     * nothing.
     */
    private var mediaUri: Uri? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PlayerTabsBinding.inflate(inflater, container, false)

        val milerenActivity = activity as MilerenActivity
        val itemId = requireArguments().getSerializable(ITEM_ID_KEY) as String
        item = milerenActivity.database.findCatalogueItem(itemId)
        elapsedTime = item?.getSavedElapsedTime(requireActivity()) ?: 0
        attachmentSheet = AttachmentBottomSheet()
        preferencesController = milerenActivity.preferences

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val milerenActivity = activity as MilerenActivity
        binding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
        // The shared layout's tabs, pager and text views are hidden. errorText and counterText are
        // shown again only for an error or for loaded attachments.
        binding.tabs.visibility = View.GONE
        binding.pager.visibility = View.GONE
        binding.emptyText.visibility = View.GONE
        binding.durationText.visibility = View.GONE
        binding.errorText.visibility = View.GONE
        binding.counterText.visibility = View.GONE

        val item = this.item
        if (item == null) {
            binding.errorText.text = milerenActivity.translateString("This item is not available")
            binding.errorText.visibility = View.VISIBLE
            // Returning here also skips loadAttachments, which dereferences item with !! and would
            // throw for a missing item.
            return
        }
        binding.title.text = item.name
        binding.subtitle.text = item.statusLabelText
        milerenActivity.translateView(binding.subtitle)

        val file = File(item.getContentFilePath(requireContext()))
        // A file already on the device wins over the network. If the device is offline and has no
        // file, mediaUri stays null, so no player is built.
        if (file.exists()) {
            mediaUri = Uri.fromFile(file)
        } else if (milerenActivity.isNetworkConnected()) {
            // The stream URL arrives in onCatalogueItemUrl
            ContentDownloadHelper(milerenActivity.milerenApplication).downloadCatalogueItem(item, this, true)
        } else {
            binding.errorText.text = milerenActivity.translateString("You are offline")
            binding.errorText.visibility = View.VISIBLE
        }
        loadAttachments()
    }

    override fun onStart() {
        super.onStart()
        startPlayer()
    }

    override fun onPause() {
        super.onPause()
        // With no player, because nothing is playable yet, the stored position is left as it was.
        val player = this.player ?: return
        // currentPosition is a Long in milliseconds, and toInt keeps it exact up to 2,147,483,647
        // ms, about 596 hours. Example: pausing at 90,000 ms stores 90000, and the next onStart
        // seeks there.
        elapsedTime = player.currentPosition.toInt()
        item?.saveElapsedTime(requireContext(), elapsedTime)
    }

    override fun onStop() {
        super.onStop()
        // Releasing frees the player's resources. Since onPause always runs before onStop, the
        // position is saved before the player goes away.
        player?.release()
        player = null
    }

    private fun startPlayer() {
        val uri = mediaUri ?: return
        // view is checked because the player is attached to binding.playerView, which exists only
        // while the view does.
        if (player != null || view == null) return
        val player = ExoPlayer.Builder(requireContext()).build()
        this.player = player
        binding.playerView.player = player
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                if (state == Player.STATE_ENDED) {
                    val item = this@VideoLandingFragment.item ?: return
                    // The activity may be gone by the time playback ends; in that case completion
                    // is not recorded.
                    val milerenActivity = activity as? MilerenActivity ?: return
                    item.markCompleted(milerenActivity.milerenApplication)
                    // The next visit starts from the beginning
                    elapsedTime = 0
                    item.saveElapsedTime(milerenActivity, 0)
                }
            }
        })
        player.setMediaItem(MediaItem.fromUri(uri), elapsedTime.toLong())
        player.prepare()
    }

    private fun loadAttachments() {
        val milerenActivity = activity as MilerenActivity
        val itemId = item!!.id
        PapiEndpointService(milerenActivity.milerenApplication).getAttachments(itemId, object : Callback<List<Attachment>> {
            override fun onResponse(call: Call<List<Attachment>>, response: Response<List<Attachment>>) {
                val attachments = response.body()
                // Stops on an error status, a null or empty list, or a destroyed view, and the
                // counter then stays hidden.
                if (!response.isSuccessful || attachments.isNullOrEmpty() || view == null) return
                attachmentSheet!!.load(attachments, itemId)
                // Example: 1 gives "1 attachment", and 3 gives "3 attachments".
                binding.counterText.text =
                    if (attachments.size > 1) "${attachments.size} attachments" else "${attachments.size} attachment"
                binding.counterText.visibility = View.VISIBLE
                binding.counterText.setOnClickListener {
                    attachmentSheet!!.show(milerenActivity.supportFragmentManager, "ModalBottomSheet")
                }
            }

            override fun onFailure(call: Call<List<Attachment>>, t: Throwable) {}
        })
    }

    override fun onCatalogueItemUrl(item: CatalogueItem, requestResponse: ContentRequestResponse) {
        mediaUri = Uri.parse(requestResponse.courseUrl)
        // If the fragment is not started, the URI waits in mediaUri and onStart builds the player
        // with it.
        if (isStarted()) startPlayer()
    }

    override fun onNamedAttachmentUrl(attachment: Attachment, name: String, url: String, host: String, requestResponse: ContentRequestResponse) {}

    override fun onAttachmentUrl(name: String, url: String, requestResponse: ContentRequestResponse) {}

    /**
     * True in both the STARTED and RESUMED states.
     */
    private fun isStarted(): Boolean = view != null && lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)
}
