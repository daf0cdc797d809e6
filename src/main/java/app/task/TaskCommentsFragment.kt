/*
 * Shows a task item's comments in a list and posts new ones. postComment builds a
 * TaskCommentRequest from the task id, the user profile's ref and the text, then sends it through
 * PapiEndpointService. On success, CommentSubmitCallback appends a matching TaskComment to
 * taskItem.comments, the list handed to CommentAdapter, and refreshes the view. The callback reads
 * binding, so onViewCreated must have run before a successful reply arrives. After the view is
 * created, the list and the host activity's nested scroll view are scrolled to the bottom.
 */
package app.task

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.requests.TaskCommentRequest
import app.types.CommentAdapter
import app.ui.binding.CommentsLayoutBinding
import com.obvotec.mileren.mileren.MilerenApplication
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.Data.Catalogue.TaskComment
import com.obvotec.mileren.mileren.Data.Catalogue.TaskItem
import com.obvotec.mileren.mileren.Data.User.UserProfile
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.ViewIds
import com.obvotec.mileren.mileren.services.PAPIEndpoint.PapiEndpointService
import com.google.android.material.appbar.CollapsingToolbarLayout
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TaskCommentsFragment(tskItem: TaskItem) : Fragment() {
    private lateinit var binding: CommentsLayoutBinding
    private var scrollView: NestedScrollView? = null
    private var toolbarLayout: CollapsingToolbarLayout? = null
    private var taskItem: TaskItem = tskItem


    fun postComment(string: String){
        // The host activity must be a MilerenActivity, and below a HomeActivity. Any other host
        // throws ClassCastException.
        val milerenActivity = activity as MilerenActivity
        val userProfile = milerenActivity.loadUserProfile()


        // The task id and the user profile are force-unwrapped, so a missing task or profile
        // throws before any request is sent.
        val comment = TaskCommentRequest(
            taskItem.task?.id!!,
            userProfile!!.ref,
            string
        )

        val apiService = PapiEndpointService(requireActivity().application as MilerenApplication)
        (activity as HomeActivity).hideKeyboardIfShown()

        // The callback keeps the text and the profile, so it can build the local comment without
        // reloading anything.
        apiService.addComment(comment, CommentSubmitCallback(string, userProfile, this))
    }

    class CommentSubmitCallback(val text: String, val userProfile: UserProfile?, val fragment: TaskCommentsFragment): Callback<Void?> {
        override fun onResponse(call: Call<Void?>, response: Response<Void?>) {
            if(response.isSuccessful){
                Log.e("Task API", "Submitting successful")
                val comment = TaskComment()
                comment.comment = text;
                comment.commenterId = userProfile!!.ref;

                // The timestamp comes from the device clock in UTC, shaped like
                // "yyyy-MM-ddTHH:mm:ssZ" with a literal Z. For example, 14:05:09 UTC ends in
                // "T14:05:09Z".
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                comment.timestamp =  sdf.format( Date())

                // The comment is appended through getTaskItem(), which returns the same taskItem
                // whose comments list the adapter was built with. notifyDataSetChanged then
                // redraws the whole list.
                fragment.getTaskItem()!!.comments.add(comment)
                fragment.binding.commentsLst.adapter!!.notifyDataSetChanged()
                // Scrolls 1000 pixels down, enough to bring the newly appended comment into view.
                fragment.binding.commentsLst.smoothScrollBy(0, 1000)
            }
        }

        override fun onFailure(call: Call<Void?>, t: Throwable) {
            Log.e("Task API", "Error submitting")
        }

    }


    fun getTaskItem(): TaskItem? {
        return taskItem;
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CommentsLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val layoutManager = LinearLayoutManager(context)
        binding.commentsLst.layoutManager = layoutManager

        // The adapter receives the fragment itself along with the live comments list.
        val adapter = CommentAdapter(taskItem.comments, requireContext(), this)
        binding.commentsLst.setAdapter(adapter)
        binding.commentsLst.scrollToPosition(1000)
        scheduleScroll(binding.commentsLst, adapter);
    }

    /**
     * The post block runs after the list has been laid out. Inside it the context is cast to
     * AppCompatActivity and the views are looked up by ViewIds in that activity. If the nested
     * scroll view is missing, the !! on scrollView throws.
     */
    private fun scheduleScroll(commentList: RecyclerView, adapter: CommentAdapter) {
        // Once the list is laid out, move the list and the surrounding page down to the end.
        commentList.post {
            commentList.smoothScrollBy(0, 2000909009)
            toolbarLayout = (context as AppCompatActivity).findViewById(ViewIds.collapsingToolbar)

            scrollView = (context as AppCompatActivity).findViewById(ViewIds.nestedScrollView)
            scrollView!!.fullScroll(View.FOCUS_DOWN);
        }
    }

}
