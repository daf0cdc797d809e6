/*
 * Shows each profile field as an editable RecyclerView row and writes the user's changes back
 * through the fragment's saveProfile. The adapter picks a row layout from the field's type string
 * and hands the inflated view to a holder. The holder's bind dispatches on the same string to a
 * spinner, a multi-choice dialog or a text input. Rows take their starting value from
 * userProfile.profile under the field's name, while the shared values map, keyed by label, holds
 * what text rows currently accept. Postcode rows hand off to the hosting HomeActivity on focus,
 * and showMapPicker opens a map dialog that looks postcodes up through PostcodeApi and saves
 * location fields when it closes.
 */
package app.profile.fields

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.app.Dialog
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.ColorRes
import com.obvotec.mileren.mileren.Data.User.UserProfile
import com.obvotec.mileren.mileren.DialogStyles
import com.obvotec.mileren.mileren.DrawableRes
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.LoginFlow.EditProfileFragment
import com.obvotec.mileren.mileren.LoginFlow.Register.Field
import com.obvotec.mileren.mileren.LoginFlow.Register.ProfileField
import com.obvotec.mileren.mileren.ViewIds
import app.postcode.PostcodeResult
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.textfield.TextInputEditText
import app.ui.binding.MessageBinding
import app.ui.binding.SpinnerRowBinding
import app.ui.binding.TextInputBinding
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.regex.Pattern
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.postcode.PostcodeApi
import app.postcode.PostcodeListResponse

/**
 * Every holder it creates gets the same values map instance, so all text rows read and write one
 * map, keyed by field label.
 */
class EditProfileFieldAdapter(private val context: Context,
                           private var userProfile: UserProfile?,
                           private val fragment: EditProfileFragment,
                           fields: Field,
                           private val values: HashMap<String,Any>) :
    RecyclerView.Adapter<EditProfileFieldAdapter.ProfileFieldViewHolder>()
{
    private val fields = fields

    override fun onBindViewHolder(holder: ProfileFieldViewHolder, position: Int) {
        // Each entry is cast to ProfileField; an entry of any other type throws ClassCastException
        // here and in getItemViewType.
        holder.bind(fields.fields[position] as ProfileField)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileFieldViewHolder {
       // viewType is itself the layout resource to inflate, because getItemViewType returns layout
       // IDs rather than small type codes.
       return ProfileFieldViewHolder(LayoutInflater.from(parent.context).inflate(viewType,parent,false),userProfile, values, fragment, context)
    }

    override fun getItemCount(): Int {
        return fields.fields.size
    }

    /**
     * Maps the field's type string to a layout ID that RecyclerView later passes to
     * onCreateViewHolder. Matching is exact and case-sensitive: "text" falls to the default
     * layout, which bind leaves untouched.
     */
    override fun getItemViewType(position: Int): Int {
        val field = fields.fields[position] as ProfileField
        when (field.type){
            "Choice" -> {
                return LayoutIds.choiceFieldItem
            }
            "MultiChoice" -> {
                return LayoutIds.multiChoiceFieldItem
            }
            "Text" -> {
                return LayoutIds.textFieldItem
            }
            else -> {
                return LayoutIds.defaultFieldItem
            }
        }
    }

    /**
     * Keeps userProfile, the shared values map and the fragment so every handler can read the
     * stored answer and call saveProfile. context is cast to an activity class when a multi-choice
     * dialog opens or a typing pause ends, and to HomeActivity for postcode focus and
     * showMapPicker; any other context makes those casts throw.
     */
    class ProfileFieldViewHolder(itemView: View, private var userProfile: UserProfile?, val values: HashMap<String,Any>, private val fragment: EditProfileFragment, val context: Context) : RecyclerView.ViewHolder(itemView){
        // The text watcher of this row's last bind, taken off before the row is bound again
        private var textWatcher: TextWatcher? = null
        /**
         * Uses the same type strings as getItemViewType, so each binder finds the views of the
         * layout it expects; any other type leaves the row as inflated.
         */
        fun bind(field: ProfileField){
            when (field.type){
                "Choice" -> {
                    bindChoice(context, field)
                }
                "MultiChoice" -> {
                    bindMultiChoice(context, field)
                }
                "Text" -> {
                    bindText(field, itemView)
                }
            }
        }

        /**
         * Shows the stored answer, or the label when there is none, and starts the spinner on it.
         * Example: supportedValues [Red, Blue] with Blue stored gives index 1; a stored value not
         * in the list gives indexOf -1, coerced to 0, so Red is selected while the label text
         * still reads the stored value.
         */
        fun bindChoice(context: Context, field: ProfileField){
            val binding = SpinnerRowBinding.bind(itemView)
            val fieldValues = field.supportedValues
            var answer = field.label
            // userProfile must be non-null here; a null profile entry keeps the label as the shown
            // text.
            if (userProfile!!.profile[field.name]!=null)
                answer = userProfile!!.profile[field.name].toString()

            binding.labelText.text = answer

            val spinner = binding.spinner
            itemView.setTag(field.label)
            // One layout serves both the closed spinner and its drop-down rows.
            val arrayAdapter = ArrayAdapter(context, LayoutIds.spinnerItem, field.supportedValues)
            arrayAdapter.setDropDownViewResource(LayoutIds.spinnerItem)
            spinner.adapter = arrayAdapter
            // Starts on the stored value, laid out at once while no listener is set (this row's
            // last one taken off), so no selection is reported, and saved, without the user.
            spinner.onItemSelectedListener = null
            spinner.setSelection(fieldValues.indexOf(answer).coerceAtLeast(0), false)
            spinner?.let {
                it.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
                        try{
                            // Each selection saves a one-entry map of the field name to the value
                            // at that position in supportedValues; an exception from saveProfile
                            // is caught and dropped, and nothing is shown.
                            fragment.saveProfile(linkedMapOf<String, Any>(Pair(field.name, fieldValues[position])))
                        }catch (e: Exception){

                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                        parent.toString()
                    }
                }
            }
        }

        /**
         * Shows the stored selections as text and, on tap, opens a checkbox dialog. Done, Cancel
         * and the back arrow all close it, and the dismiss listener alone decides what is shown
         * and saved.
         */
        fun bindMultiChoice(context: Context, field: ProfileField){
            val binding = MessageBinding.bind(itemView)
            // Removing the space after each comma lets one split handle both ", " and ","
            // separators. Example: "Walking, Cycling" becomes [Walking, Cycling]. A missing entry
            // reads as the string "null".
            val answer = userProfile!!.profile[field.name].toString().replace(", " , ",")
            var answers = answer.split(",")
            val selectedInAdaptor = linkedMapOf<String,Int>()
            // selectedItems outlives each dialog: only Done refills it, so after Cancel or the
            // back arrow it still holds the last Done choice, which the dismiss listener shows and
            // saves again.
            val selectedItems = mutableListOf<Int>()
            val valuesToAdd = mutableListOf<String>()
            val fieldValues = field.supportedValues as ArrayList<String>
            // The message text is set only when the profile has the key; a null or empty value
            // shows the label instead.
            if (userProfile!!.profile.containsKey(field.name))
            {
                val prompt_value = if (userProfile!!.profile[field.name] != null && userProfile!!.profile[field.name] != "")
                    userProfile!!.profile[field.name].toString()
                else
                    field.label
                binding.messageText.text = prompt_value
            }
            itemView.setOnClickListener{
                val builder : AlertDialog.Builder = AlertDialog.Builder(context, DialogStyles.dialogTheme)
                val rootView = (context as MilerenActivity).layoutInflater.inflate(LayoutIds.multiChoiceDialog,null)
                builder.setView(rootView)
                lateinit var alertDialog : AlertDialog
                val layoutManager = LinearLayoutManager(context)
                val toolbar = rootView.findViewById<Toolbar>(ViewIds.toolbar)
                toolbar.setTitleTextColor(Color.BLACK)
                toolbar.title = field.label
                toolbar.setNavigationIcon(DrawableRes.backArrow)
                // alertDialog is lateinit and assigned just below; this lambda reads it only on a
                // tap, after create has run.
                toolbar.setNavigationOnClickListener { alertDialog.dismiss() }

                alertDialog = builder.create()
                // Pre-checks the choices found in answers, mapping each value to its index.
                // answers comes from the bind, not from earlier Done taps in this row.
                for (i in 0 until fieldValues.size){
                    if (answers.contains(fieldValues[i]))
                        selectedInAdaptor[fieldValues[i]] = i
                }
                val adapter = CheckboxListAdapter(selectedInAdaptor, field.supportedValues.toTypedArray())
                val choicesView : RecyclerView = rootView.findViewById(ViewIds.choicesList)
                rootView.findViewById<Button>(ViewIds.doneButton).setOnClickListener {
                    // Copies the checked indices in the map's iteration order, then empties the
                    // adapter's map before dismissing.
                    selectedItems.clear()
                    valuesToAdd.clear()
                    for (selecteds in adapter.getSelectedMap())
                        selectedItems.add(selecteds.value)
                    adapter.getSelectedMap().clear()
                    alertDialog.dismiss()
                }
                rootView.findViewById<Button>(ViewIds.cancelButton).setOnClickListener {
                    adapter.getSelectedMap().clear()
                    alertDialog.dismiss()
                }
                choicesView.adapter = adapter
                choicesView.layoutManager = layoutManager
                choicesView.addItemDecoration(DividerItemDecoration(context,layoutManager.orientation))
                // Runs however the dialog closes. Example: supportedValues [A, B, C] and
                // selectedItems [0, 2] give "A, C", shown in black and saved as the list [A, C] by
                // splitting on ", ". With nothing selected the label comes back in hint grey and
                // nothing is saved.
                alertDialog.setOnDismissListener {
                    var text = ""
                    if (selectedItems.size>0)
                        for (i in 0 until selectedItems.size) {
                            text += field.supportedValues[selectedItems[i]]
                            if (i + 1 != selectedItems.size)
                                text += ", "
                        }
                    if (selectedItems.size>0) {
                        binding.messageText.text = text
                        binding.messageText.setTextColor(Color.BLACK)
                        fragment.saveProfile(linkedMapOf<String, Any>(Pair(field.name, text.split(", "))))
                    }else{
                        binding.messageText.text = field.label
                        binding.messageText.setTextColor(ContextCompat.getColor(context, ColorRes.hintGrey))
                    }
                }
                alertDialog.show()
            }
        }

        /**
         * Fills the input from the shared values map, then from the profile, which wins when it
         * has the field's name, and records the result in values under the label. Postcode fields
         * start the location flow on focus; all others save when focus leaves and validate while
         * typing.
         */
        fun bindText(field: ProfileField, itemView: View) {
            val binding = TextInputBinding.bind(itemView)
            // Holders are reused for other rows, so without this each rebind would add another
            // watcher to the same input.
            textWatcher?.let { binding.inputEditText.removeTextChangedListener(it) }
            binding.inputLayout.hint = field.label
            // These setText calls run after the old watcher is removed and before a new one is
            // added, so they start no validation timer.
            if (values.containsKey(field.label))
                binding.inputEditText.setText(values[field.label].toString())
            if (userProfile!!.profile.containsKey(field.name))
                // A profile value whose string form is "null" shows as empty text.
                binding.inputEditText.setText(if (userProfile!!.profile[field.name].toString()=="null")"" else userProfile!!.profile[field.name].toString())
            values[field.label] = binding.inputEditText.text.toString()
            // Compared in lower case under the default locale, so "PostCode" and "postcode" both
            // take the location path.
            when (field.name.lowercase(Locale.getDefault())) {
                "postcode" -> {
                    // On gaining focus the row gives the activity itself as locationCallback, plus
                    // the field and the input, then asks for location permission. Clearing focus
                    // at once lets a later tap fire this listener again.
                    binding.inputEditText.onFocusChangeListener =
                        View.OnFocusChangeListener { view, hasFocus ->
                            if (hasFocus) {
                                (context as HomeActivity).locationCallback = this
                                (context as HomeActivity).pendingField = field
                                (context as HomeActivity).setItemView(binding.inputEditText)
                                (context as HomeActivity).requestLocationPermission()
                                binding.inputEditText.clearFocus()
                            }
                        }
                }
                else -> {
                    // Removes any compound drawables from the input.
                    binding.inputEditText.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, 0, 0
                    )
                    // Saves only non-empty text when focus leaves; emptied text is not saved here,
                    // though the watcher drops it from values.
                    binding.inputEditText.onFocusChangeListener =
                        View.OnFocusChangeListener { view, hasFocus ->
                            if (!hasFocus && binding.inputEditText.text!!.isNotEmpty())
                                fragment.saveProfile(
                                    linkedMapOf<String, Any>(
                                        Pair(field.name, binding.inputEditText.text.toString())
                                    )
                                )
                        }
                    binding.inputEditText.addTextChangedListener(object : TextWatcher {
                        // One Timer per keystroke, the previous one cancelled: validation runs
                        // once, 1000 ms after the last change. Each Timer owns a background thread,
                        // which ends once its task has run.
                        private var timer: Timer? = null
                        private val DELAY: Long = 1000 // milliseconds

                        override fun afterTextChanged(s: Editable) {
                            timer?.cancel()
                            val next = Timer()
                            timer = next
                            next.schedule(
                                object : TimerTask() {
                                    override fun run() {
                                        next.cancel()
                                        // s is the live Editable, read when the timer fires, so
                                        // this is the text as it stood after the pause; it is
                                        // trimmed for the checks only, while values keeps the
                                        // untrimmed text.
                                        val input = s.toString().trim()
                                        val input_length = input.length

                                        // validate on the UI thread once typing has paused
                                        (context as MilerenActivity).runOnUiThread {
                                            // Non-empty input clears the error and stores the
                                            // text; empty input sets the error and drops the label
                                            // from values.
                                            if (input_length > 0) {
                                                binding.inputLayout.error = null
                                                if (binding.inputLayout.error == null) {
                                                    values[field.label] =
                                                        binding.inputEditText.text.toString()
                                                }
                                            } else {
                                                binding.inputLayout.error = field.label + " is not valid"
                                                values.remove(field.label)
                                            }
                                            if (field.validationExpression != null) {
                                                // Pattern.matches needs the whole trimmed input to
                                                // match. Example: with the expression [0-9]+, "123"
                                                // passes but "12a" gets the error and its entry is
                                                // removed from values again.
                                                if (input_length>0 && !Pattern.matches(field.validationExpression, input)) {
                                                    binding.inputLayout.error = field.label + " is not valid"
                                                    values.remove(field.label)
                                                }
                                            }
                                        }
                                    }
                                },
                                DELAY
                            )
                        }

                        override fun beforeTextChanged(
                            s: CharSequence,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                            // Nothing needed here
                        }

                        override fun onTextChanged(
                            s: CharSequence,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                            // Nothing needed here
                        }
                    }.also { textWatcher = it })
                }
            }
        }

        /**
         * Opens a map dialog for choosing a postcode: it starts from the device's last known
         * location when there is one, can look up a typed postcode, and saves the gathered
         * location fields when it closes.
         */
        fun showMapPicker(field: ProfileField, postcodeInputField : TextInputEditText) {
            // Local map that shadows the holder's values; it gathers location fields and is handed
            // to saveProfile when the dialog closes, whatever the dismissal path.
            val values = linkedMapOf<String,Any>()
            // May be null; then no nearby lookup runs, the camera is not moved and the centre
            // button gets no listener.
            val current_location = (context as HomeActivity).getLastKnownLocation()
            val api = PostcodeApi()

            // At most one marker is kept: each successful lookup removes the previous one before
            // adding its own.
            var marker: Marker? = null;

            val builder = Dialog(context, DialogStyles.dialogTheme)

            builder.window!!.attributes.windowAnimations = DialogStyles.dialogAnimation


            // requestWindowFeature has to come before setContentView, which is why the content is
            // set only after it.
            builder.requestWindowFeature(Window.FEATURE_NO_TITLE)

            // Leaves the screen behind the dialog undimmed.
            builder.window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

            builder.setContentView(LayoutIds.mapPickerDialog)
            val mapView = builder.findViewById<View>(ViewIds.mapView) as MapView
            val textEdit: TextInputEditText = builder.findViewById(ViewIds.postcodeEditText)

            MapsInitializer.initialize(context)
            val toolbar = builder.findViewById<Toolbar>(ViewIds.toolbar)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.title = field.label
            toolbar.setNavigationIcon(DrawableRes.backArrow)
            toolbar.setNavigationOnClickListener { builder.dismiss() }
            // A MapView outside a fragment needs its lifecycle calls made by hand; it gets the
            // dialog's saved-state bundle and is resumed at once.
            mapView.onCreate(builder.onSaveInstanceState())
            mapView.onResume()
            val centerBtn = builder.findViewById<View>(ViewIds.myLocationButton)
            val postcodeBtn = builder.findViewById<View>(ViewIds.searchButton)
            // Everything that touches the map waits for this callback, so the buttons get no
            // listeners until the map is ready.
            mapView.getMapAsync { map ->
                current_location?.let { // not null case
                    val newPosition = LatLng(current_location.latitude, current_location.longitude)

                    // Passes longitude first, then latitude, each as a string.
                    api.fetchNearby(it.longitude.toString(), current_location.latitude.toString(), object: Callback<PostcodeListResponse>
                    {
                        override fun onResponse(call: Call<PostcodeListResponse>, response: Response<PostcodeListResponse>) {
                            // No postcode near the device leaves the values and the map as they were.
                            if (response.isSuccessful && !response.body()?.postcodes.isNullOrEmpty()) {
                                if (marker != null)
                                    marker!!.remove()

                                // Takes the first match only.
                                val postcode = response.body()!!.postcodes?.get(
                                    0
                                )
                                // Fills five entries: the label and postCode both hold the
                                // postcode, and geoLocation is "latitude,longitude", so 51.5 and
                                // -0.12 give "51.5,-0.12". The marker goes at the device position,
                                // not the postcode's, and both text fields show the postcode.
                                values[field.label] = postcode!!.postcode
                                values["postCode"] = postcode.postcode
                                values["geoLocation"] = postcode.latitude.toString() + "," + postcode.longitude.toString()
                                values["geoAdmin_district"] = postcode.admin_district
                                values["geoCcg"] = postcode.ccg
                                marker =
                                    map.addMarker(
                                        MarkerOptions().position(newPosition).title(
                                            postcode.postcode,
                                        )
                                    )
                                textEdit.setText(postcode.postcode)
                                postcodeInputField.setText(postcode.postcode)
                            }
                        }

                        // A network failure leaves the dialog and values unchanged and shows
                        // nothing.
                        override fun onFailure(call: Call<PostcodeListResponse>, t: Throwable)
                        {
                            call.toString()
                        }
                    })

                    // Runs as soon as the request is sent, not on its reply, so the camera centres
                    // on the device at zoom 15 whatever the lookup returns.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(newPosition, 15f))
                    // Repeats the nearby lookup for the same location, recentring the camera only
                    // when a postcode comes back.
                    centerBtn.setOnClickListener { view ->
                        api.fetchNearby(it.longitude.toString(), current_location.latitude.toString(), object: Callback<PostcodeListResponse>
                        {
                            override fun onResponse(call: Call<PostcodeListResponse>, response: Response<PostcodeListResponse>) {
                                if (response.isSuccessful && !response.body()?.postcodes.isNullOrEmpty()) {
                                    if (marker != null)
                                        marker!!.remove()
                                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(newPosition, 15f))
                                    val postcode =
                                        response.body()!!.postcodes?.get(0)
                                    values[field.label] = postcode!!.postcode
                                    values["postCode"] = postcode.postcode
                                    values["geoLocation"] = postcode.latitude.toString() + "," + postcode.longitude.toString()
                                    values["geoAdmin_district"] = postcode.admin_district
                                    values["geoCcg"] = postcode.ccg
                                    marker =
                                        map.addMarker(
                                            MarkerOptions().position(newPosition).title(
                                                postcode.postcode,
                                            )
                                        )
                                    textEdit.setText(postcode.postcode)
                                    postcodeInputField.setText(postcode.postcode)
                                }
                            }

                            override fun onFailure(call: Call<PostcodeListResponse>, t: Throwable)
                            {
                                call.toString()
                            }
                        })
                    }
                }
                postcodeBtn.setOnClickListener {

                    // Looks up the text typed in the dialog's own field. On success the marker and
                    // camera move to the returned coordinates and the row's input shows the
                    // postcode, while the dialog's field keeps what was typed.
                    api.fetchPostcodeInfo(textEdit.text.toString(),object: Callback<PostcodeResult>
                    {
                        override fun onResponse(call: Call<PostcodeResult>, response: Response<PostcodeResult>) {
                            Log.v("POOSTCODE", "postcode")
                            val current_postcode = response.body()
                            if (response.isSuccessful) {
                                // A successful response is read with !! on both its body and its
                                // results.
                                val la = (current_postcode!!.results!!.latitude).toDouble()
                                val lo = (current_postcode.results!!.longitude).toDouble()
                                System.out.print(la)
                                System.out.print(lo)
                                Log.v("POOSTCODE", la.toString())
                                Log.v("POOSTCODE", lo.toString())
                                val newPosition = LatLng(la, lo)

                                if (marker != null)
                                    marker!!.remove()
                                values[field.label] = current_postcode.results.postcode
                                values["postCode"] = current_postcode.results.postcode
                                values["geoLocation"] = (current_postcode.results.latitude.toString() + "," + current_postcode.results.longitude.toString()).toString()
                                values["geoAdmin_district"] = current_postcode.results.admin_district
                                values["geoCcg"] = current_postcode.results.ccg
                                marker =
                                    map.addMarker(
                                        MarkerOptions().position(newPosition).title(
                                            response.body()!!.results.postcode,
                                        )
                                    )

                                map.moveCamera(CameraUpdateFactory.newLatLngZoom(newPosition, 15f))
                                postcodeInputField.setText(response.body()!!.results.postcode)

                            }else{

                                // An unsuccessful response shows a dialog titled "Requested
                                // postcode not found" whose OK button only closes it; values and
                                // the map stay as they were.
                                val builder = AlertDialog.Builder(context)
                                builder.setTitle("Requested postcode not found")
                                builder.setPositiveButton(android.R.string.ok,
                                    DialogInterface.OnClickListener { dialog, which ->
                                    })
                                builder.show()

                            }
                        }

                        override fun onFailure(call: Call<PostcodeResult>, t: Throwable)
                        {
                            call.toString()
                        }
                    })
                }
            }

            // Saves the local values map on every close; if no lookup succeeded, an empty map is
            // passed.
            builder.setOnDismissListener {
                fragment.saveProfile(values)
            }
            builder.show()
        }
    }
}
