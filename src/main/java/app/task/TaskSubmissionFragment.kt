/*
 * A fragment that shows a task's submission text for editing and sends it to the server as a save,
 * a submit or a cancel. onViewCreated fills the text field from the task's evidence, wires the
 * save and attach buttons, then calls updateButtons, which picks from the completion state whether
 * the submit button submits or cancels. Each request carries the catalogue item id, the user
 * profile ref, the current text and an action string, and goes to PapiEndpointService with a
 * nested callback that holds this fragment. On success a callback changes the task state where
 * needed, pushes the new completion text to the landing fragment and reruns updateButtons.
 */
package app.task

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ui.binding.TaskSubmissionBinding
import com.obvotec.mileren.mileren.MilerenApplication
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.CustomUi.TaskAttachmentBottomSheet
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem
import com.obvotec.mileren.mileren.Data.Catalogue.TaskItem
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.HomeActivity.ViewContentFragment.TaskLandingFragment
import com.obvotec.mileren.mileren.R
import com.obvotec.mileren.mileren.services.PAPIEndpoint.PapiEndpointService
import requests.CancelRequest
import requests.SubmissionRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * catalogueItem only supplies the id sent with every request, taskItem holds the state and
 * evidence read and changed here, and taskFragment takes the completion text and hosts the
 * attachment sheet.
 */
class TaskSubmissionFragment(private val catalogueItem : CatalogueItem, val taskItem: TaskItem, val taskFragment: TaskLandingFragment) : Fragment() {
    /**
     * Set in onCreateView; as a lateinit it throws if read earlier, and the callbacks read it too.
     */
    private lateinit var binding: TaskSubmissionBinding
    /**
     * Set in onViewCreated; every click handler reads its text with !!, so they rely on that
     * having run.
     */
    private var submissionView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = TaskSubmissionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        submissionView = view.findViewById(R.id.submission_text)
        // For example a task "In progress" shows its draft text, while "Pending Approval" shows
        // the newest history entry, or an empty string when the history is empty.
        val text = if (taskItem.task!!.completionState == "In progress") {
            taskItem.evidence!!.submissionText!!.text
        } else {
            // Outside of "In progress" the text is taken from the submission history
            if (taskItem.evidence!!.submissionText!!.history.size > 0) {
                // The last entry of the history is shown.
                taskItem.evidence!!.submissionText!!.history.last().text
            } else {
                ""
            }
        }

        submissionView!!.text = text
        // Only the completed state stops editing; a pending task stays editable even though
        // updateButtons disables its save.
        if (taskItem.task!!.completionState == CatalogueItem.Companion.completedStatus()) {
            submissionView!!.isEnabled = false
        }

        binding.saveButton.setOnClickListener { onSaveClick(it) }
        binding.attachButton.setOnClickListener { onAttachClick(it) }

        // The submit button gets its click listener only here, so it has no handler before this
        // call.
        updateButtons()
    }

    private fun onSaveClick(view: View) {
        // Blue marks a save in flight. SaveCallback sets the colour back to purple on failure
        // and on any response.
        binding.saveButton.setTextColor(context?.resources?.getColor(R.color.milerenBlue)!!)
        // The same setTask call serves save and submit, told apart only by the action string
        // "Save" or "Submit".
        val request = SubmissionRequest(catalogueItem.id, (activity as MilerenActivity).loadUserProfile()!!.ref, submissionView!!.text.toString(),"Save")
        val service = PapiEndpointService(requireActivity().application as MilerenApplication)
        // The task's save() runs before the request is sent, so SaveCallback later reads the state
        // it set.
        taskItem.task!!.save()
        (activity as HomeActivity).hideKeyboardIfShown()
        service.setTask(request, SaveCallback(this))
    }

    private fun onAttachClick(view: View) {
        // The bottom sheet is given the task's own list, so evidence removed there is gone from the task too.
        val evidence = taskItem.evidence!!.attachments
        // A new sheet is attached on each click; load and show then read it back through
        // bottomSheet.
        taskFragment.attachBottomSheet(TaskAttachmentBottomSheet())
        taskFragment.bottomSheet!!.load(evidence, catalogueItem.id)
        taskFragment.bottomSheet!!.show((activity as MilerenActivity).supportFragmentManager, "ModalBottomSheet")
    }

    private fun onCancelClick(view: View) {
        // The cancel request also carries the current text, with the action "CancelSubmission".
        val request = CancelRequest(catalogueItem.id, (activity as MilerenActivity).loadUserProfile()!!.ref, submissionView!!.text.toString(),"CancelSubmission")
        val service = PapiEndpointService(requireActivity().application as MilerenApplication)
        service.cancelTask(request, CancelCallback(this))
    }

    private fun onSubmitClick(view: View) {
        (activity as HomeActivity).hideKeyboardIfShown()
        val request = SubmissionRequest (catalogueItem.id, (activity as MilerenActivity).loadUserProfile()!!.ref, submissionView!!.text.toString(),"Submit")
        val service = PapiEndpointService(requireActivity().application as MilerenApplication)

        // The submit button is disabled until updateButtons runs after the response; the task's
        // state changes only once the server has taken the submission.
        binding.submitButton.setBackgroundResource(R.drawable.disabled_button_background)
        binding.submitButton.isEnabled = false
        service.setTask(request, SubmitCallback(this))
    }

    /**
     * Each call first re-enables submit with its normal background, undoing onSubmitClick.
     * "Pending Approval" turns submit into Cancel and disables save; any other state gives Submit
     * and an enabled purple save. The listener is replaced each time, so submit has one handler.
     */
    fun updateButtons() {
        binding.submitButton.setBackgroundResource(R.drawable.gradient_button_background)
        binding.submitButton.isEnabled = true
        if (taskItem.task!!.completionState == "Pending Approval") {
            binding.submitButton.text = "Cancel"
            // Blue is the same colour onSaveClick uses for a save in flight.
            binding.saveButton.setTextColor(requireContext().getColor(R.color.milerenBlue))
            binding.saveButton.isEnabled = false
            binding.submitButton.setOnClickListener {onCancelClick(it)}
        } else {
            binding.submitButton.text = "Submit"
            binding.saveButton.visibility = View.VISIBLE
            binding.saveButton.setTextColor(requireContext().getColor(R.color.milerenPurple))
            binding.saveButton.isEnabled = true
            binding.submitButton.setOnClickListener {onSubmitClick(it)}

        }
    }

    class SaveCallback(private val fragment : TaskSubmissionFragment) : Callback<Void> {
        override fun onFailure(call: Call<Void>, t: Throwable) {
            Log.e("Task API", "Error submitting")
            fragment.binding.saveButton.setTextColor(fragment.context?.resources?.getColor(R.color.milerenPurple)!!)
        }

        /**
         * The body is Void, so only the status decides what happens.
         */
        override fun onResponse(call: Call<Void>, response: Response<Void>) {
            if(response.isSuccessful) {
                Log.e("Task API", "Submitting successful")
                fragment.taskFragment.setCompletionText(fragment.taskItem.task!!.completionState)
                fragment.updateButtons()
            }
            // Runs for an unsuccessful status too, say a 500, so the colour resets while the
            // buttons stay as they were.
            fragment.binding.saveButton.setTextColor(fragment.context?.resources?.getColor(R.color.milerenPurple)!!)

        }
    }

    class CancelCallback(private val fragment : TaskSubmissionFragment) : Callback<Void> {
        override fun onFailure(call: Call<Void>, t: Throwable) {
            // A failed cancel only logs, leaving state and buttons unchanged.
            Log.e("Task API", "Error cancelling")
        }

        override fun onResponse(call: Call<Void>, response: Response<Void>) {
            if(response.isSuccessful) {
                Log.e("Task API", "cancelling successful")
                // cancel() comes first so the next line reads the new state and updateButtons
                // turns Cancel back into Submit.
                fragment.taskItem.task!!.cancel()
                fragment.taskFragment.setCompletionText(fragment.taskItem.task!!.completionState)
                fragment.updateButtons()
            }
        }
    }

    /**
     * Callback for Submit. On failure or an unsuccessful status the state is left as it was and
     * the buttons are restored, so the user can submit again.
     */
    class SubmitCallback(private val fragment : TaskSubmissionFragment) : Callback<Void> {
        override fun onFailure(call: Call<Void>, t: Throwable) {
            Log.e("Task API", "Error submitting")
            if (fragment.isAdded) fragment.updateButtons()   // not once the screen is left
        }

        override fun onResponse(call: Call<Void>, response: Response<Void>) {
            if(response.isSuccessful) {
                Log.e("Task API", "Submitting successful")
                // submit() comes first so the landing text and buttons show the new state, which
                // leads updateButtons to show Cancel if it is "Pending Approval".
                fragment.taskItem.task!!.submit()
                fragment.taskFragment.setCompletionText(fragment.taskItem.task!!.completionState)
            }
            if (fragment.isAdded) fragment.updateButtons()
        }
    }


}
