package com.obvotec.mileren.mileren.HomeActivity.ViewContentFragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.obvotec.mileren.mileren.MilerenActivity

/**
 * Asks the learner to confirm a session enrolment change. Arguments: "sessionId", "actionKey"
 * (the enrolment status to set), "message" and "positiveAction" (button label). A confirmation
 * is reported to the target fragment through EnrolActionDialogListener; cancelling does nothing.
 */
class EnrolActionDialogFragment : DialogFragment() {

    interface EnrolActionDialogListener {
        fun onActionSelected(sessionId: String, action: String)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // !! throws when the argument is missing, so callers must always put sessionId and
        // actionKey. message and positiveAction may be absent.
        val sessionId = args.getString("sessionId")!!
        val action = args.getString("actionKey")!!
        val activity = requireActivity()
        // This falls back to the untranslated text when the host is not a MilerenActivity or gives
        // no translation.
        val translate = { text: String -> (activity as? MilerenActivity)?.translateString(text) ?: text }
        // Without a target fragment that implements the listener, confirming only closes the
        // dialog.
        return AlertDialog.Builder(activity)
            .setMessage(args.getString("message"))
            .setPositiveButton(args.getString("positiveAction")) { _, _ ->
                (targetFragment as? EnrolActionDialogListener)?.onActionSelected(sessionId, action)
            }
            .setNegativeButton(translate("Cancel"), null)
            .create()
    }
}
