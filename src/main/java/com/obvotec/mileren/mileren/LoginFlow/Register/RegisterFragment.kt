/*
 * Runs a registration form made of a username or e-mail input, a password input, an accept switch,
 * a legal-info list and a set of profile fields fetched from the server, and enables the submit
 * button only when all of them pass. onViewCreated wires the inputs and starts the fetch, and
 * ProfileFetchCallback later filters the returned fields, records each label's type in fieldTypes,
 * seeds an empty value in fieldValues and attaches the field adapter. fieldValues is the shared
 * state: the text watchers, the adapter and the submit handler write into it, and
 * updateSubmitButton treats any empty entry as unfinished. On submit, the types and a copy of the
 * values go to the login controller.
 */
package com.obvotec.mileren.mileren.LoginFlow.Register

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvotec.mileren.mileren.MilerenApplication
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.ColorRes
import com.obvotec.mileren.mileren.StringIds
import com.obvotec.mileren.mileren.ViewIds
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.services.PAPIEndpoint.PapiEndpointService

import app.profile.fields.LegalInfoAdapter
import app.profile.fields.ProfileFieldAdapter
import app.ui.binding.SettingsFormBinding

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.util.regex.Pattern

class RegisterFragment : Fragment() {
    /**
     * Assigned by the fetch callback and, being lateinit, throws if read before a successful
     * response has arrived.
     */
    private lateinit var field: Field
    /**
     * Keeps insertion order and holds Username and Password from the start, plus one entry per
     * fetched profile field; ProfileFieldAdapter is built over this same map.
     */
    private var fieldValues = LinkedHashMap<String, Any>()
    /**
     * Maps a field label to its field name; filled by the callback, given "Email Address" on
     * submit, and sent alongside the values.
     */
    private var fieldTypes = LinkedHashMap<String, String>()
    private lateinit var fieldsList: RecyclerView
    private lateinit var fieldListAdaptor: ProfileFieldAdapter
    private lateinit var configList: RecyclerView
    private lateinit var acceptSwitch: Switch
    /**
     * Lines of legal-info/order.txt, handed to LegalInfoAdapter; stays empty if the file can't be
     * read.
     */
    private var orderLines = ArrayList<String>()
    private var rootView: View? = null;
    private var binding : SettingsFormBinding? = null

    /**
     * Throws IllegalStateException when used before onCreateView has inflated the binding.
     */
    private val requireBinding get() = checkNotNull(binding)

    fun getFieldsList(): RecyclerView {
        return fieldsList
    }

    fun getFieldTypes(): LinkedHashMap<String, String> {
        return fieldTypes
    }

    fun getFieldValues(): LinkedHashMap<String, Any> {
        return fieldValues
    }

    fun isValidEmail(email : String) : Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * The pattern is read from a string resource and compiled on every call; matches() requires
     * the whole password to fit it, not only a part.
     */
    fun isValidPassword(password : String) : Boolean {
        val resource = activity?.resources?.getString(StringIds.passwordPattern)
        val p = Pattern.compile(resource)
        val m = p.matcher(password)
        return m.matches()
    }

    fun setAcceptSwitch(value: Switch) {
        this.acceptSwitch = value
    }

    /**
     * Builds the adapter over this fragment and the live fieldValues map, and does nothing when
     * the fragment has no context.
     */
    fun setupFieldAdapter(field : Field?) {
        if (context != null) {
            val set = ProfileFieldAdapter(requireContext(), this, field!!, fieldValues)
            setFieldListAdaptor(set)
        }
    }

    fun setConfigList(value : RecyclerView) {
        this.configList = value
    }

    fun setProfileFields(value : Field) {
        this.field = value
    }

    fun setFieldListAdaptor(value : ProfileFieldAdapter) {
        fieldListAdaptor = value
    }

    fun setFieldsList(value: RecyclerView) {
        fieldsList = value
    }

    fun translateView(view : TextView) {
        (activity as MilerenActivity).translateView(view)
    }

    fun putFieldValue(field : String, value : Any) {
        fieldValues[field] = value
    }

    fun getProfileFields(): Field {
        return this.field
    }

    fun getFieldListAdaptor() : ProfileFieldAdapter {
        return fieldListAdaptor
    }

    fun getAcceptSwitch() : Switch {
        return acceptSwitch
    }

    fun getConfigList() : RecyclerView {
        return configList
    }

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState : Bundle?): View {
        binding = SettingsFormBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    /**
     * Asynchronous: the result arrives in ProfileFetchCallback, which fills the field list after
     * onViewCreated has returned.
     */
    private fun fetchRegistration() {
        val app = activity?.application as MilerenApplication
        PapiEndpointService(app).fetchProfileFields((ProfileFetchCallback(app, this)))
    }

    private fun isUsernameEmail() : Boolean? {
        val a = arguments
        return if (a != null) {
            // getBoolean yields false when the key is absent, so null comes back only when the
            // fragment has no arguments bundle at all.
            a.getBoolean("useEmailAsUsername")
        } else null
    }

    override fun onResume() {
        super.onResume()
        for (x in fieldValues.keys.toCollection(ArrayList())) {
        }
        updateSubmitButton()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.rootView = view;

        setFieldsList(view.findViewById(ViewIds.fieldsList))

        val app = activity?.application as MilerenApplication
        val registration = checkNotNull(app.scope).registration

        // Only an explicit true relabels the hint; with no arguments the hint stays, although the
        // e-mail checks still run.
        if (isUsernameEmail() == true) {
            requireBinding.secondInputLayout.hint = activity?.resources?.getString(StringIds.emailHint)
            requireBinding.secondInput.invalidate()
        }

        try {
            orderLines = readOrderLines()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        val backButton = view.findViewById<View>(ViewIds.backButton)

        backButton.setOnClickListener{ onBackClicked(it) }

        // Seeded before the watchers are added, so the button check sees both keys even if the
        // user never types.
        fieldValues["Username"] = requireBinding.secondInput.text.toString()
        fieldValues["Password"] = requireBinding.firstInput.text.toString()

        requireBinding.secondInput.addTextChangedListener( object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A null result (no arguments) is treated like true, so the email check also runs
                // when the flag is absent; a failing address shows the error, and the button
                // refresh then keeps submission disabled.
                if (isUsernameEmail() != false && !isValidEmail(s.toString())) {
                    requireBinding.secondInput.setError("Enter a valid email address",null);
                }
                fieldValues["Username"] = requireBinding.secondInput.text.toString()
                updateSubmitButton()
            }


        })
        (requireBinding.firstInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Username is refreshed here too, so both stored values match the inputs whichever
                // one changed last.
                fieldValues["Username"] = requireBinding.secondInput.text.toString()
                fieldValues["Password"] = requireBinding.firstInput.text.toString()
                updateSubmitButton()
            }
        }))

        // Must be assigned before any updateSubmitButton call, because that method reads this
        // lateinit switch.
        setAcceptSwitch(view.findViewById(ViewIds.acceptSwitch))

        translateView(getAcceptSwitch())

        getAcceptSwitch().setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            onAcceptChanged(
                buttonView,
                isChecked
            )
        }

        fetchRegistration()

        val controller = (activity as HomeActivity).loginController

        setConfigList(view.findViewById(ViewIds.configList))
        // orderLines was read earlier in this method, so the adapter gets the file's lines or an
        // empty list.
        getConfigList().adapter = LegalInfoAdapter(controller, orderLines)
        getConfigList().layoutManager =  LinearLayoutManager(context)

        // Queued to run on the UI thread after this method returns, so the first check sees the
        // switch and inputs already set up.
        requireBinding.actionButton.post(Runnable { this.refreshSubmitButton() })

    }

    private fun refreshSubmitButton() {
        updateSubmitButton()
    }

    /**
     * Each check can only clear isActive, so the button turns on only when every one passes: a
     * password matching the pattern, a non-empty username, an e-mail-shaped username unless the
     * flag is false, the switch on, and no empty entry in fieldValues. For example, a fetched
     * field seeded "" keeps it off until that field gets a value.
     */
    fun updateSubmitButton() {
        var isActive = true

        // The password error is set or cleared on every call, so it follows the current text.
        if (!isValidPassword(requireBinding.firstInput.text.toString())) {
            val homeActivity = (activity as HomeActivity)
            val tstring = activity?.resources?.getString(StringIds.passwordError)
            val translation = if (tstring != null) { homeActivity.translateString(tstring) } else { null }
            requireBinding.firstInput.setError(translation, null);
            isActive = false
        } else {
            requireBinding.firstInput.setError(null)
        }

        if (checkNotNull(requireBinding.secondInput.text).isEmpty()) {
            isActive = false
        }

        // The same e-mail check as the username watcher.
        if (isUsernameEmail() != false && !isValidEmail(requireBinding.secondInput.text.toString())) {
            isActive = false
        }

        if (!getAcceptSwitch().isChecked) {
            isActive = false
        }

        // Entries are judged by their toString, so any stored object whose text is empty also
        // blocks submission.
        for (value in fieldValues.values) {
            if (value.toString().isEmpty()) {
                isActive = false
            }
        }

        if (isActive) {
            requireBinding.actionButton.isEnabled = true
            requireBinding.actionButton.setBackgroundColor((activity as HomeActivity).resources.getColor(ColorRes.buttonActiveBackground))
            requireBinding.actionButton.setTextColor((activity as HomeActivity).resources.getColor(ColorRes.buttonActiveText))
            // The click listener exists only while the button is active and is removed in the
            // other branch, besides the isEnabled change.
            requireBinding.actionButton.setOnClickListener { onSubmitClicked(it) }
        } else {
            requireBinding.actionButton.setOnClickListener(null)
            requireBinding.actionButton.isEnabled = false
            requireBinding.actionButton.setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    ColorRes.buttonInactiveText,
                    null
                )
            )
            requireBinding.actionButton.setBackgroundColor(
                ResourcesCompat.getColor(
                    resources,
                    ColorRes.buttonInactiveBackground,
                    null
                )
            )
        }
    }

    private fun onAcceptChanged(buttonView: CompoundButton, isChecked: Boolean) {
        updateSubmitButton()
    }



    private fun onBackClicked(view: View) {
        requireActivity().onBackPressed()
    }

    private fun onSubmitClicked(view: View) {
        (activity as HomeActivity).hideSoftKeyboard(view)
        // In e-mail mode the username is also sent as its own "Email Address" entry with type
        // "mail", taking the place of the mail field the callback drops.
        if (isUsernameEmail() == true) {
            fieldTypes["Email Address"] = "mail"
            fieldValues["Email Address"] = requireBinding.secondInput.text.toString()
        }

        // Iterates the list the callback stored, so fields it dropped are never read here.
        for (field in getProfileFields().fields) {
            if (field.type == "choice") {
                // A row not laid out keeps the value its spinner's listener stored.
                val s = checkNotNull(rootView).findViewWithTag<Spinner>(field.label)?.selectedItem?.toString() ?: continue
                // Stored under the field label, as the callback seeded it and the spinner's
                // listener writes it.
                fieldValues[field.label] = s
            }
        }
        (activity as HomeActivity).loginController.openFormEntry(fieldTypes, LinkedHashMap<String, Any?>(fieldValues))
    }

    /**
     * Handles the profile-field fetch; only a successful response changes any state, so after a
     * failure the form holds only Username and Password.
     */
    class ProfileFetchCallback(private val application: MilerenApplication, private val fragment: RegisterFragment) :
        Callback<Field> {

        override fun onFailure(call: Call<Field>, t: Throwable) {
            call.toString()
        }

        override fun onResponse(
            call: Call<Field>,
            response: Response<Field>
        ) {
            if (response.isSuccessful) {
                // The body is kept on the application and also set as this fragment's field
                // definition.
                application.registerField =  checkNotNull(response.body())
                val regField = checkNotNull(application.registerField)
                fragment.setProfileFields(regField)
                val profileRef = checkNotNull(fragment.getProfileFields())
                // Admin-only fields are already excluded here, before the loop below.
                val filterList = profileRef.fields.filter { f -> !f.isAdminOnly }
                val fields = ArrayList<ProfileField>()

                fields.addAll(filterList)

                // Drop admin-only fields (and the mail field when the e-mail is the username),
                // recording the type of each remaining field by its label
                var x = 0
                // After a removal x goes back to 0, and the recording step then runs on index 0
                // again, which only rewrites the same map key. With [a, mail, b] in e-mail mode: a
                // is recorded (x=1), mail is removed and a re-recorded (x=1, now b), then b is
                // recorded (x=2) and the loop ends with types for a and b. The size checks keep an
                // emptied list from being indexed.
                while (x < fields.size) {

                    if (fields.size >= 1 && fields[x].isAdminOnly) {
                        fields.remove(fields[x])
                        x = 0
                    }

                    if (fields.size >= 1 && fragment.isUsernameEmail() == true && fields[x].name == "mail") {
                        fields.remove(fields[x])
                        x = 0
                    }

                    if (fields.size >= 1) {
                        fragment.getFieldTypes()[fields[x].label] = fields[x].name
                        x += 1
                    }
                }

                // Every remaining label starts as "", which keeps submission disabled until each
                // fetched field has a value.
                if (fields.size >= 1) {
                    var z = 0
                    while (z < fields.size) {
                        fragment.getFieldValues()[fields[z].label] = ""
                        ++z
                    }
                }

                // Replaces the field list on the shared definition with the filtered one, which
                // onSubmitClicked later iterates.
                fragment.getProfileFields().fields = fields
                // Skipped once the fragment has lost its context, so no adapter is attached then,
                // though the maps above are already filled.
                if (fragment.context != null) {
                    fragment.setupFieldAdapter(fragment.getProfileFields())
                    fragment.getFieldsList().adapter = fragment.getFieldListAdaptor()
                    fragment.getFieldsList().layoutManager =  LinearLayoutManager(fragment.context)
                }
            }
        }
    }

    /**
     * Reads filesDir/legal-info/order.txt one line per entry; any exception ends the read and
     * returns the lines gathered so far, possibly none.
     */
    private fun readOrderLines(): ArrayList<String> {
        var lines = ArrayList<String>()

        try {
            val orderPath = activity?.filesDir?.absolutePath + "/legal-info/order.txt"
            val fileReader = FileReader(orderPath)
            val bufferedReader= BufferedReader(fileReader)
            var line: String?

            while (bufferedReader.readLine().also { line = it } != null) {
                lines.add(line!!)
            }

            bufferedReader.close()
        } catch (e: Exception) {
        }

        return lines
    }

}
