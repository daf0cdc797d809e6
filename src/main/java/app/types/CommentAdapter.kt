/*
 * Shows comments.size comment rows plus one trailing input row, and the view type alone decides
 * which layout and holder a position gets. The list is read live on each bind, so after the
 * fragment adds a comment the adapter must be notified before the new row appears above the input.
 */
package app.types

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.task.TaskCommentsFragment
import com.obvotec.mileren.mileren.Data.Catalogue.TaskComment
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.ViewIds

/**
 * A task's comments, oldest first, followed by one row to write a new comment; sending it goes
 * through the fragment's postComment, which adds the comment to this same list once the server
 * accepted it.
 */
class CommentAdapter(
    private val comments: ArrayList<TaskComment>,
    private val context: Context,
    private val fragment: TaskCommentsFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class CommentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(ViewIds.commentText)
        val author: TextView = view.findViewById(ViewIds.commentAuthor)
        val date: TextView = view.findViewById(ViewIds.commentDate)
    }

    class InputViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val input: EditText = view.findViewById(ViewIds.commentInput)
        val send: Button = view.findViewById(ViewIds.commentSend)
    }

    /**
     * With 3 comments, positions 0 to 2 are comments and 3 is the input; with none, position 0 is
     * the input.
     */
    override fun getItemViewType(position: Int): Int = if (position < comments.size) TYPE_COMMENT else TYPE_INPUT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflates with the adapter's own context rather than the parent's, so that context's
        // theme styles both row types.
        val inflater = LayoutInflater.from(context)
        return if (viewType == TYPE_COMMENT) {
            CommentViewHolder(inflater.inflate(LayoutIds.commentItem, parent, false))
        } else {
            InputViewHolder(inflater.inflate(LayoutIds.commentInput, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CommentViewHolder) {
            val comment = comments[position]
            holder.text.text = comment.comment
            holder.author.text = comment.commenterName.ifEmpty { comment.commenterId }
            holder.date.text = comment.timestamp
        } else if (holder is InputViewHolder) {
            // The listener is replaced on each bind, so a reused input row holds only one send
            // handler.
            holder.send.setOnClickListener {
                // Whitespace-only input counts as empty and is not sent.
                val text = holder.input.text.toString().trim()
                if (text.isNotEmpty()) {
                    fragment.postComment(text)
                    // The box is cleared as soon as postComment returns.
                    holder.input.setText("")
                }
            }
        }
    }

    /**
     * The +1 is for the input row, so the count is never 0 and the input row is always there.
     */
    override fun getItemCount(): Int = comments.size + 1

    companion object {
        private const val TYPE_COMMENT = 0
        private const val TYPE_INPUT = 1
    }
}
