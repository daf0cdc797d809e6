/*
 * Provides a screen with one text field and an action button, where the button is enabled only
 * while the field holds text. A tap sends the entered text to loginController.openUserProfile, and
 * the image view goes back. Button state is recomputed by PasswordTextWatcher after every edit,
 * and once after layout through a posted call.
 */
package com.obvotec.mileren.mileren.LoginFlow

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import app.login.LoginController
import app.ui.binding.ButtonRowBinding
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.ColorRes

class ResetPasswordFragment : Fragment() {

    /**
     * Taken from the hosting MilerenActivity in onCreateView, so the host must be a
     * MilerenActivity.
     */
    lateinit var loginController: LoginController
    private var _binding: ButtonRowBinding? = null
    private val binding: ButtonRowBinding get() = this._binding!!
    private val passwordWatcher = PasswordTextWatcher()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ButtonRowBinding.inflate(inflater, container, false)
        val mainActivity = activity as MilerenActivity
        loginController = mainActivity.loginController

        // Starts disabled, with the disabled text colour, until updateResetButtonState runs.
        binding.actionButton.isEnabled = false
        binding.actionButton.setTextColor(ResourcesCompat.getColor(resources,
            ColorRes.disabledColor,null))
        binding.actionButton.setOnClickListener { onResetClicked(this, it)}
        binding.editText.addTextChangedListener(passwordWatcher)
        binding.imageView.setOnClickListener { onBackClicked(this, it) }

        // Posting defers the state update until the view has been attached and laid out, so it
        // reflects any text already in the field.
        binding.root.post {
            onLayoutReady(this)
        }
        return binding.root
    }


    private fun onBackClicked(it: ResetPasswordFragment, view: View) {
        it.activity?.let {
            it.onBackPressed()
        }
    }

    private fun onLayoutReady(it: ResetPasswordFragment) {
        it.updateResetButtonState()
    }

    private fun onResetClicked(it: ResetPasswordFragment, view: View) {
        // The raw field text is passed on; an empty field cannot reach this, because the button is
        // disabled then.
        it.loginController.openUserProfile(it.binding.editText.getText().toString())
    }

    /**
     * Empty text gives a disabled button with disabled text on accentColor; any text gives an
     * enabled button with accent text on buttonBackground.
     */
    fun updateResetButtonState(){
        val color: Int
        val button = binding.actionButton
        val editText = binding.editText

        // Only exactly empty text counts; a single space, for example, enables the button.
        if (editText.text.toString() == "") {
            button.setEnabled(false)
            button.setTextColor(ResourcesCompat.getColor(resources, ColorRes.disabledColor, null))
            color = ColorRes.accentColor
        } else {
            button.setEnabled(true)
            button.setTextColor(ResourcesCompat.getColor(resources, ColorRes.accentColor, null))
            color = ColorRes.buttonBackground
        }
        button.setBackgroundColor(ResourcesCompat.getColor(resources, color, null))
    }

    override fun onStart() {
        super.onStart()
    }


    /**
     * Only afterTextChanged acts, so the button updates once per edit.
     */
    private inner class PasswordTextWatcher : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun afterTextChanged(editable: Editable) {
            updateResetButtonState()
        }


    }

}
