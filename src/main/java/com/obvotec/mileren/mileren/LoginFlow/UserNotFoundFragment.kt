/*
 * Error screen that shows the passed message, or the layout's default text when the message is
 * empty, and translates it through the host activity. Back, "try again" and "done" all call
 * `navigateToStart`. That method navigates to the start destination and clears the back stack
 * through the pop-up destination. As a result, none of the three leads back to the screen that
 * opened this one.
 */
package com.obvotec.mileren.mileren.LoginFlow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController

import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.ViewIds

class UserNotFoundFragment : Fragment() {
    lateinit var done: TextView
    lateinit var tryAgain: TextView
    lateinit var text: TextView
    lateinit var message: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "message" key yields the empty default. Missing arguments make the `!!` throw.
        message = arguments?.getString("message", "")!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(LayoutIds.fragment_user_not_found, container, false)

        done = root.findViewById(ViewIds.done)
        tryAgain = root.findViewById(ViewIds.try_again)
        text = root.findViewById(ViewIds.text)

        if (message.isNotEmpty()) {
            text.text = message
        }

        (activity as MilerenActivity).translateView(text)

        // Registering against `viewLifecycleOwner` removes the back handler when the view is
        // destroyed, so it cannot outlive this screen.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigateToStart()
            }
        })

        tryAgain.setOnClickListener { navigateToStart() }
        done.setOnClickListener { navigateToStart() }

        return root
    }

    fun navigateToStart() {
       // The inclusive `popUpTo` also removes `pop_up_destination` itself before
       // `start_destination` is shown.
       findNavController().navigate(
            ViewIds.start_destination,
            null,
            NavOptions.Builder()
                .setPopUpTo(ViewIds.pop_up_destination, true)
                .build()
        )
    }
}
