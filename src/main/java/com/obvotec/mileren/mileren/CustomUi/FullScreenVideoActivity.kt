/*
 * Plays a local video file full screen with a Media3 ExoPlayer and marks the matching catalogue
 * item completed once playback ends. The launching intent supplies the item id, file path and
 * start offset, and startPlayback builds the player, binds it to the PlayerView and attaches the
 * end listener. The player and position fields are shared across lifecycle callbacks. onPause
 * records the position, the player is released in onPause up to API 23 or in onStop above it, and
 * onResume rebuilds it.
 */
package com.obvotec.mileren.mileren.CustomUi

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.obvotec.mileren.mileren.MilerenApplication
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.ViewIds
import java.io.File

class FullScreenVideoActivity : Activity() {

    private var player: ExoPlayer? = null

    private var playerView: PlayerView? = null

    private var startTime: Int = 0

    private var position: Long = 0

    private var itemId: String = ""

    private var videoPath: String = ""


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_full_screen_video)

        playerView = findViewById<PlayerView>(ViewIds.player_view)

        // ITEM and PATH must be present, since the non-null assertions throw otherwise; a missing
        // TIME starts playback at 0 ms.
        itemId = intent.getStringExtra("ITEM")!!
        videoPath = intent.getStringExtra("PATH")!!
        startTime = intent.getIntExtra("TIME", 0)

        startPlayback()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // This runs after onCreate has built the player, so after recreation the saved position
        // replaces the TIME offset.
        position = savedInstanceState.getLong("timer")
        player!!.seekTo(position)
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putLong("timer", position)
    }

    override fun onResume() {
        super.onResume()
        // A player released in onPause or onStop is made again, at the position kept in onPause.
        if (player == null) {
            startPlayback()
            player!!.seekTo(position)
        }
    }

    public override fun onPause() {
        super.onPause()

        if (player != null) {
            position = player!!.currentPosition
        }
        // Up to API 23 the player goes as soon as the activity pauses. On newer versions it lives
        // until onStop, so it keeps playing while the activity is paused but still visible.
        if (Util.SDK_INT <= 23) {
            releasePlayer()
        }
    }

    public override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > 23) {
            releasePlayer()
        }
    }


    fun getItemId(): String {
        return itemId
    }

    private fun startPlayback() {
        val appContext = applicationContext
        player = ExoPlayer.Builder(appContext).build()

        playerView!!.setPlayer(player)

        player!!.playWhenReady = true
        // Play the local video file if it exists
        val videoFile: File = File(videoPath)
        if (videoFile.exists()) {
            val uri: Uri = Uri.fromFile(videoFile)
            val item = MediaItem.fromUri(uri)

            // The start time from the TIME extra is in milliseconds.
            player!!.setMediaItem(item, startTime.toLong())
            player!!.prepare()

            onPlayerReady()

            // Only a player whose file exists gets the listener, so a missing file never marks the
            // item completed.
            player!!.addListener(playerListener)
        }
    }

    private val playerListener = object: Player.Listener {

        override fun onPlaybackStateChanged(state: Int) {
            // An id with no catalogue item is ignored.
            if(state == Player.STATE_ENDED) {
                var milerenApplication = application as MilerenApplication

                var item =  milerenApplication.realmDB.findCatalogueItemById(getItemId())
                if(item != null) {
                    item.markCompleted(milerenApplication)
                }
            }
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
        }

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        }
    }

    private fun onPlayerReady() {
    }

    private fun releasePlayer() {
        if (player != null) {
            player!!.release()
            // Setting the field to null is what makes onResume rebuild the player.
            player = null
        }
    }

}
