/*
 * Shows the screen that follows a finished password reset, using a HomeActivity host for its
 * controller, theme and navigation. The message text is set from resources and translated. The
 * try-again view is hidden, and the done button is coloured with the theme's primary colour.
 * Tapping done asks the activity to navigate to the start.
 */
package com.obvotec.mileren.mileren.LoginFlow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.download.ColorParser
import app.login.LoginController
import com.obvotec.mileren.mileren.CustomUi.TranslatedTextView
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.StringIds
import com.obvotec.mileren.mileren.ViewIds

class FinishedResetDialog: Fragment() {

    lateinit var loginController: LoginController
    lateinit var done: TranslatedTextView
    lateinit var errorText: TranslatedTextView
    lateinit var tryAgain: TranslatedTextView

	private fun onHomeClick(view: View) {
		(activity as HomeActivity).navigateToStart()
	}

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    @Override
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView : View = inflater.inflate(LayoutIds.finished_reset_dialog, container, false)

        loginController = (activity as HomeActivity).loginController

        done = rootView.findViewById(ViewIds.done)
        // set color of done button
        val milerenApp = (activity as HomeActivity).milerenApplication
        val theme = milerenApp.loadTheme()
        val primaryColor = theme?.primaryColor
        // Throws when the theme fails to load or has no primary colour.
        done.setTextColor(ColorParser.INSTANCE.parseColor((primaryColor!!)))

        errorText = rootView.findViewById(ViewIds.error_text)
        // The text is set before translateText, so the translation works on the finished-reset
        // message.
        errorText.text = getString(StringIds.finished_reset_text)
        errorText.translateText()

        tryAgain = rootView.findViewById(ViewIds.try_again)
        // INVISIBLE keeps the view's space in the layout, unlike GONE.
        tryAgain.visibility = View.INVISIBLE
        tryAgain.translateText()

		done.setOnClickListener {
			onHomeClick(it)
		}
        done.translateText()

        return rootView

    }

}
