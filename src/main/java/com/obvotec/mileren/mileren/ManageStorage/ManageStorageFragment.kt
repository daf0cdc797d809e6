/*
 * Lists every catalogue item whose download status is not DEFAULT, sorted by name. From this list
 * the user can open a downloaded item or delete its content by tapping or swiping. It also draws a
 * three-part bar that splits the used space between courses, media and other documents.
 * onViewCreated builds the live Realm query, the adapter, the listeners and the swipe helper, then
 * calls computeTotals. A change listener on the results runs computeTotals again whenever they
 * change. computeTotals fills the size fields and posts refreshLabels to the bar layout, so the
 * bar is drawn once its width is measured. Between onStart and onStop, a local broadcast receiver
 * passes download progress to the adapter.
 */
package com.obvotec.mileren.mileren.ManageStorage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalogue.CatalogueAdapter
import app.catalogue.SwipeDeleteCallback
import app.download.ColorParser
import app.download.DeleteFileTask
import app.download.DownloadManager
import app.download.DownloadState
import app.download.OnItemClickListener
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.R
import io.realm.Realm
import io.realm.RealmResults

class ManageStorageFragment : Fragment() {
    companion object { private const val TAG = "ManageStorageFrag" }
    lateinit var realm: Realm
    lateinit var items: RealmResults<CatalogueItem>
    lateinit var layout: RelativeLayout
    private var adapter: CatalogueAdapter? = null
    lateinit var rootView : View
    private var recyclerView: RecyclerView? = null

    private var totalSize = 0f
    private var documentSize = 0f
    private var mediaSize = 0f
    private var courseSize = 0f
    lateinit var progressUpdateReceiver : BroadcastReceiver

    /**
     * Draws three rectangles side by side from x = 0, each with its own colour and width, all the
     * same height. The one shared Paint gets its colour set again before each rectangle is drawn.
     */
    class StorageBarView(private val paint: Paint,
                         private val color1: Int,
                         private val width1: Float,
                         private val barHeight: Int,
                         private val color2: Int,
                         private val width2: Float,
                         private val color3: Int,
                         private val width3: Float,
                         context: Context?) :
        View(context) {

        override fun onDraw(canvas: Canvas) {
            paint.color = color1
            canvas.drawRect(0F, 0F, width1, barHeight.toFloat(), paint)

            paint.color = color2
            canvas.drawRect(width1,0F, (width1 + width2) , barHeight.toFloat(), paint)

            paint.color = color3
            canvas.drawRect(width1 + width2 ,0F, (width1 + width2 + width3) , barHeight.toFloat(), paint)
        }
    }

    /**
     * Multiplies by the screen density and rounds, so 10 dp at density 1.5 gives 15 px. The
     * fragment must be attached to an activity.
     */
    private fun dpToPx(dp: Int): Int {
        return Math.round(dp * (activity!!.resources.getDisplayMetrics().density))
    }

    /**
     * Needs the fields set by computeTotals, and a layout that has been measured, which is why it
     * runs inside layout.post.
     */
    fun refreshLabels() {
        val t1 = rootView.findViewById<TextView>(R.id.courses_label)
        val t2 = rootView.findViewById<TextView>(R.id.media_label)
        val t3 = rootView.findViewById<TextView>(R.id.documents_label)
        val activity = this.activity as MilerenActivity
        t1.text = activity.translateString(t1.text.toString())
        t2.text = activity.translateString(t2.text.toString())
        t3.text = activity.translateString(t3.text.toString())

        var mainColor: Int
        val theme = activity.milerenApplication.loadTheme()

        // Uses the app theme's primary colour when one is set; otherwise it reads colorPrimary
        // from the activity's own theme.
        if (theme != null && theme.hasPrimaryColor()) {
            mainColor = ColorParser.INSTANCE.parseColor(theme.primaryColor!!)
        } else {
            val typedValue = TypedValue()
            val activity1 = this.activity!!
            val theme1 = activity1.theme
            theme1.resolveAttribute(R.attr.colorPrimary, typedValue, true)
            mainColor = typedValue.data
        }
       
        // All three shades keep the RGB of the main colour and lower only the alpha. An opaque
        // colour (alpha 255) gives 255, 185 and 160, so courses are the darkest, then media, then
        // documents.
        val color1 = Color.argb(Color.alpha(mainColor),
            Color.red(mainColor),
            Color.green(mainColor),
            Color.blue(mainColor))
        val color2 = Color.argb(Color.alpha(mainColor) - 70,
            Color.red(mainColor),
            Color.green(mainColor),
            Color.blue(mainColor))
        val color3 = Color.argb(Color.alpha(mainColor) - 95,
            Color.red(mainColor),
            Color.green(mainColor),
            Color.blue(mainColor))

        // MULTIPLY tints each legend icon's background with the colour of its bar segment.
        rootView.findViewById<View>(R.id.courses_icon).getBackground().setColorFilter(color1, PorterDuff.Mode.MULTIPLY )
        rootView.findViewById<View>(R.id.media_icon).getBackground().setColorFilter(color2, PorterDuff.Mode.MULTIPLY )
        rootView.findViewById<View>(R.id.documents_icon).getBackground().setColorFilter(color3, PorterDuff.Mode.MULTIPLY )

        // The bar's layout height is in pixels already. The width is measured here, which is why
        // this runs inside a post to layout.
        val barHeight = layout.layoutParams.height
        val barWidth = layout.measuredWidth
        val paint: Paint = Paint()
        paint.color = Color.BLUE

        val totalWidth = barWidth.toFloat()
        // Each segment is its share of totalSize times the measured bar width. For example, on a
        // 600 px bar with 30 MB of courses, 10 MB of media and 20 MB of documents, the segments
        // are 300, 100 and 200 px.
        val coursesBarWidth = totalWidth * (courseSize / totalSize)
        val mediaBarWidth = totalWidth * (mediaSize / totalSize)
        val docsBarWidth = totalWidth * (documentSize / totalSize)
        val storageBar = StorageBarView(paint, color1, coursesBarWidth, barHeight, color2, mediaBarWidth, color3, docsBarWidth, this.activity)
        layout.addView(storageBar)
    }

    /**
     * Sets all four sums back to zero before adding, so repeated calls from the change listener
     * start fresh each time.
     */
    fun computeTotals() {
        documentSize = 0f
        mediaSize = 0f
        courseSize = 0f
        totalSize = 0f

        for (i in items.iterator()) {
            // Sizes come in KB and are divided by 1024 to get MB, so 2048 KB adds 2.0. totalSize
            // is therefore always the sum of the three categories.
            val contentSize = i.getContentSizeKb(context!!)

            // "Course" goes to courses, and "Audio" or "Video" goes to media. Any other friendly
            // type counts as a document.
            if (i.getFriendlyType().equals("Course")) {
                courseSize += contentSize.toFloat() / 1024
            } else if (i.getFriendlyType().equals("Audio") || i.getFriendlyType().equals("Video")) {
                mediaSize += contentSize.toFloat() / 1024
            } else {
                documentSize += contentSize.toFloat() / 1024
            }
            totalSize += contentSize.toFloat() / 1024
        }

        // update the details showing the totals
        this.layout.post(Runnable {
            refreshLabels()
        }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_manage_storage, container, false)
    }

    /**
     * Clears the adapter and removes the results' change listeners, so computeTotals no longer
     * runs after the fragment is destroyed. This only happens when an adapter was set.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (recyclerView != null) {
            if (recyclerView!!.adapter != null) {
                recyclerView!!.adapter = null
                items.removeAllChangeListeners()
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * A new receiver is created and registered on each start and unregistered in onStop. It relies
     * on adapter and recyclerView, which onViewCreated sets before onStart runs.
     */
    override fun onStart() {
        super.onStart()

        // progress bar receiver
        progressUpdateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val id = intent.getStringExtra("id")
                val progress = intent.getIntExtra("progress", 0)
                // Stores the progress under the item id from the "id" extra (progress defaults to
                // 0 when missing), then redraws the whole list.
                adapter!!.putProgress(intent.getStringExtra("id")!!, progress)
                recyclerView!!.adapter!!.notifyDataSetChanged()
            }
        }

        val filter = IntentFilter()
        // Only broadcasts with DownloadManager's status action reach the receiver.
        filter.addAction(DownloadManager.getStatusAction())
        LocalBroadcastManager.getInstance(context!!).registerReceiver(progressUpdateReceiver, filter)

    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(progressUpdateReceiver);
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        val t0 = view.findViewById<TextView>(R.id.instructions)
        t0.text = (activity as MilerenActivity).translateString(t0.text.toString())

        // Uses the activity's shared Realm instance, so the query below runs on that database.
        this.realm = (activity as MilerenActivity).database!!.realm

        // Only items whose downloadStatus is not DEFAULT are listed, sorted by name. These live
        // results drive the adapter and the totals.
        items = realm.where(CatalogueItem::class.java).notEqualTo("downloadStatus", "DEFAULT").sort("name").findAll()

        val activity = this.activity as MilerenActivity
        val launchListener = object : OnItemClickListener {
            override fun onItemClick(view: View, pos: Int) {
                // Opens an item only when it is fully DOWNLOADED. Tapping any other row does
                // nothing.
                val item = items[pos]
                val activity = this@ManageStorageFragment.activity as HomeActivity?
                if (item != null) {
                    if (item.downloadState === DownloadState.DOWNLOADED) {
                        activity!!.controller.openCatalogueItem(item, false)
                    }
                }
            }
        }

        val deleteListener = object : OnItemClickListener {
            override fun onItemClick(view: View, pos: Int) {
                // Hands the item's content directory and the item itself to DeleteFileTask, which
                // runs with the application context.
                val item = items[pos]

                val deleteTask = DeleteFileTask(
                    this@ManageStorageFragment.activity!!.applicationContext
                )
                deleteTask.execute(item!!.getContentDirectory(this@ManageStorageFragment.activity!!.applicationContext), item)

            }
        }

        adapter = CatalogueAdapter(activity, items, launchListener, deleteListener)
        recyclerView = view.findViewById(R.id.recycler_view)
        val recyclerView = this.recyclerView!!
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter

        recyclerView.addItemDecoration(DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL))
        recyclerView.layoutManager = layoutManager

        rootView = view
        layout = view.findViewById<RelativeLayout>(R.id.bar_graph)
        // Realm calls this listener when the results change, for example after a deletion or a
        // status update, and it recomputes the totals.
        items.addChangeListener { _, _ -> computeTotals() }

        // Adds swipe behaviour
        val swipeHandler = SwipeDeleteCallback(adapter)

        // Attaching the helper lets a swipe on a row reach SwipeDeleteCallback, which holds the
        // adapter.
        val touchHelper = ItemTouchHelper(swipeHandler)
        touchHelper.attachToRecyclerView(recyclerView)

        // The first totals are computed directly here, because the change listener only reacts to
        // later changes.
        computeTotals()
    }

}
