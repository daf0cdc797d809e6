package com.obvotec.mileren.mileren.LoginFlow

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.obvotec.mileren.mileren.MilerenActivity

/**
 * Account dialog: the signed-in user's name and e-mail. bindProfile re-reads the stored profile,
 * so an open dialog shows a saved edit.
 */
class AccountDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Title and message are set here so the dialog has both views for bindProfile to fill.
        return AlertDialog.Builder(requireContext())
            .setTitle("")
            .setMessage("")
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    override fun onStart() {
        super.onStart()
        bindProfile()
    }

    fun bindProfile() {
        // This is null before the dialog is created or after it is gone, and then nothing is
        // bound.
        val alertDialog = dialog as AlertDialog? ?: return
        // It also skips when there is no MilerenActivity host or no stored profile, leaving the
        // previous text.
        val profile = (activity as MilerenActivity?)?.loadUserProfile() ?: return
        alertDialog.setTitle(profile.getForname() + " " + profile.getSurname())
        alertDialog.setMessage(profile.getEmail())
    }
}
