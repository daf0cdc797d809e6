/*
 * Shows the sign-in form inside a HomeActivity and passes sign-in, help and registration requests
 * to its LoginController. onCreateView binds the views, colours the links with the theme's primary
 * colour and hides registration when the scope offers none. It also attaches one shared watcher to
 * both input fields and shows the scope's host. onViewCreated reads the legal-info order file,
 * fills the legal list from it and sets the first login button state. After that, every text
 * change enables the button only while both fields hold text, and recolours it.
 */
package com.obvotec.mileren.mileren.LoginFlow

import app.profile.fields.LegalInfoAdapter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.download.ColorParser
import app.login.LoginController
import com.obvotec.mileren.mileren.ColorRes
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.ViewIds
import com.google.android.material.textfield.TextInputEditText
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

class FormsLoginDialogFragment: Fragment() {

    lateinit var loginController: LoginController
    lateinit var loginButton: TextView
    lateinit var resetPassword: TextView
    lateinit var register: TextView
    lateinit var legalList: RecyclerView
    lateinit var userName: EditText
    lateinit var password: TextInputEditText
	lateinit var rootView: View
    lateinit var endPoint: TextView

    /**
     * Stays empty when the order file cannot be read, which later hides the legal header.
     */
    private var legalOrder = ArrayList<String>()

    /**
     * Runs updateLoginButton after every edit in either field, so the button follows the current
     * text.
     */
    inner class FieldTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            updateLoginButton()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }



    /**
     * One instance is shared by the user name and password fields.
     */
    private val watcher = FieldTextWatcher()


	private fun onLoginClick(view: View) {
        loginController.signIn(userName.text.toString(), password.text.toString())
    }



    private fun onResetPasswordClick(view: View) {
        loginController.openHelp()
    }

    private fun onRegisterClick(view: View) {
        loginController.openRegistration()
    }

    @Throws(IOException::class)
    private fun readLegalOrder(): ArrayList<String> {
        // Each line of the order file becomes one list entry, in file order, blank lines included.
        val fileOrder = "${activity?.filesDir?.absolutePath}/legal-info/order.txt"
        val bufferedReader = BufferedReader(FileReader(fileOrder))
        val list = ArrayList<String>()
        var line: String? = bufferedReader.readLine()
        while (line != null) {
            list.add(line)
            line = bufferedReader.readLine()
        }
        bufferedReader.close()

        return list
    }

    @Override
	override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    @Override
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        rootView = inflater.inflate(LayoutIds.forms_login_dialog, container, false)

        val milerenApp = (activity as HomeActivity).milerenApplication
        val theme = milerenApp.loadTheme()
        val primaryColor = theme?.primaryColor

        loginButton = rootView.findViewById<TextView>(ViewIds.login_button)
        resetPassword = rootView.findViewById<TextView>(ViewIds.reset_password)
        resetPassword.setTextColor(ColorParser.INSTANCE.parseColor(primaryColor!!))
        register = rootView.findViewById<TextView>(ViewIds.register)
        legalList = rootView.findViewById(ViewIds.legal_list)
        register.setTextColor(ColorParser.INSTANCE.parseColor(primaryColor))
        userName = rootView.findViewById(ViewIds.user_name)
        password = rootView.findViewById(ViewIds.password)
        endPoint =rootView.findViewById(ViewIds.end_point)

        // Hide registration when the scope has none or an empty one
        val scope = milerenApp.loadScope()
        // A null scope, a null registration or an empty registration string all hide the link.
        // INVISIBLE keeps its space in the layout.
        if (scope?.registration == null  ||
            milerenApp.loadScope()?.registration.equals("")) {
            register.visibility = View.INVISIBLE
        }

        loginController = (activity as HomeActivity).loginController

        // Starts disabled until updateLoginButton runs at the end of onViewCreated.
        loginButton.isEnabled = false

        loginButton.setOnClickListener {
            onLoginClick(it)
        }

        resetPassword.setOnClickListener {
            onResetPasswordClick(it)
        }

        register.setOnClickListener {
            onRegisterClick(it)
        }

        userName.addTextChangedListener(watcher)
        password.addTextChangedListener(watcher)

        val scopeForEndPoint = milerenApp.loadScope()
        endPoint.text = scopeForEndPoint?.host

        return rootView
    }

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the file read throws, no adapter is set, and legalOrder keeps its previous, initially
        // empty, list.
        try {
            legalOrder = readLegalOrder()
            legalList = view.findViewById(ViewIds.legal_list)
            legalList.adapter = LegalInfoAdapter(
                loginController,
                legalOrder
            )
            val layoutManager = LinearLayoutManager(context)
            legalList.layoutManager = layoutManager
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // The header disappears with GONE, so it takes no space, whenever no order entries were
        // read.
        if (legalOrder.size < 1){
            view.findViewById<TextView>(ViewIds.legal_header).visibility = View.GONE
        }
        // Applies the first enabled state and colour, since the watcher only fires on later edits.
        updateLoginButton()
    }

	fun updateLoginButton() {
        // Only exact emptiness disables the button. For example, user "a" with password "" stays
        // disabled, while a single space in each field enables it.
        loginButton.isEnabled = (userName.text.toString() != "") &&
                (password.text.toString() != "")

		val primaryColor: Int
		if (loginButton.isEnabled) {
			primaryColor = ColorRes.login_button_enabled
		} else {
			primaryColor = ColorRes.login_button_disabled
		}


		// The host is assumed to be a HomeActivity, and the !! throws once the fragment is
		// detached from it.
		val activity = activity as HomeActivity?
		loginButton.setBackgroundColor(activity!!.getResources().getColor(primaryColor))
    }

}
