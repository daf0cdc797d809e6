/*
 * Shows notifications as list rows and handles taps on them. onCreateViewHolder inflates a row and
 * its holder finds the title and body views once; onBindViewHolder fills them from the
 * notification at that position, colors them by read state and sets a click listener. A tap sets
 * the notification's read flag inside a database transaction, saves it, recolors the row and opens
 * its content reference when that is non-empty. It then cancels the system notification with the
 * same id. The context must be a MilerenActivity, and also a HomeActivity whenever content is
 * opened.
 */
package app.ui.adapters

import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.ColorRes
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.ViewIds

import notes.Notification

class NotificationListAdapter(private val notifications: ArrayList<Notification>,
                              private val context: Context) : RecyclerView.Adapter<NotificationListAdapter.NotificationViewHolder>() {

    /**
     * Both views are nullable lookups, so binding works only if the row layout has both ids.
     */
    class NotificationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val itemRoot = view
        val clickTarget = view
        val titleView: TextView? = view.findViewById(ViewIds.notificationTitle) as TextView?
        val bodyView: TextView? = itemRoot.findViewById(ViewIds.notificationBody) as TextView?
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.notificationRow, parent, false)
        return NotificationViewHolder(view)
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        holder.titleView!!.text = notifications[position].title
        holder.bodyView!!.text = notifications[position].body
        // Unread rows get a black title and the unread body color, while read rows get the read
        // color on both views.
        if (!notifications[position].isRead) {
            holder.titleView!!.setTextColor(Color.BLACK)
            holder.bodyView!!.setTextColor(context.resources.getColor(ColorRes.unreadBody))
        } else {
            holder.titleView!!.setTextColor(context.resources.getColor(ColorRes.readText))
            holder.bodyView!!.setTextColor(context.resources.getColor(ColorRes.readText))
        }
        // Only rows without a content reference lose their compound drawables, so the body shows
        // no drawable there.
        if (notifications[position].contentRef.isEmpty()) {
            holder.bodyView.setCompoundDrawables(null, null, null, null)
        }
        holder.clickTarget.setOnClickListener {
            // Mark the notification as read, save it and open its content if it has any
            val database = (context as MilerenActivity).database!!
            // The read flag is set inside the database's transaction, and only afterwards is the
            // note saved.
            database.realm.executeTransaction {
                notifications[position].isRead = true
            }
            database.saveNote(notifications[position])
            // The row is recolored directly, so it looks read without being bound again.
            holder.titleView!!.setTextColor(context.resources.getColor(ColorRes.readText))
            holder.bodyView!!.setTextColor(context.resources.getColor(ColorRes.readText))
            if (notifications[position].contentRef.isNotEmpty()) {
                (context as HomeActivity).openContentRef(notifications[position].contentRef)
            }
            val notificationManager = context.applicationContext.getSystemService(
                Context.NOTIFICATION_SERVICE) as NotificationManager
            // The notification's id is reused as the system notification id, so this removes the
            // matching status-bar entry.
            notificationManager.cancel(notifications[position].id)
        }
    }

    override fun getItemCount(): Int {
        return notifications.size
    }

}
