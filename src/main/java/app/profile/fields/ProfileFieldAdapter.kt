/*
 * Renders a list of profile fields as RecyclerView rows and collects what the user enters. The
 * adapter maps each field's type string to a row layout. The view holder then binds that row, by
 * the same string, as a validated text input, a single-choice spinner or a multi-choice dialog.
 * Text rows write into the values map that the adapter shares with every holder, while choice rows
 * report through RegisterFragment.putFieldValue. Focusing a postcode field hands control to
 * HomeActivity, and showMapPicker opens a map dialog whose lookups, through three Retrofit
 * callbacks, fill the field, place a marker and store location details in the shared map.
 */
package app.profile.fields

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.location.Location
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.MessageBinding
import app.ui.binding.SpinnerRowBinding
import app.ui.binding.TextInputBinding
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.ColorRes
import com.obvotec.mileren.mileren.DialogStyles
import com.obvotec.mileren.mileren.DrawableRes
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.LoginFlow.Register.Field
import com.obvotec.mileren.mileren.LoginFlow.Register.ProfileField
import com.obvotec.mileren.mileren.LoginFlow.Register.RegisterFragment
import com.obvotec.mileren.mileren.ViewIds
import app.postcode.PostcodeResult
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlin.jvm.internal.Ref
import java.util.regex.Pattern
import app.postcode.PostcodeApi
import app.postcode.PostcodeListResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The values map is passed unchanged into every view holder, so all rows read and write the same
 * instance, and the caller that supplied it sees their edits. fields.fields gives both the row
 * count and the field at each position.
 */
class ProfileFieldAdapter(private val context: Context, private val fragment: RegisterFragment, private val fields: Field,
                          private val values: HashMap<String, Any?>) :
    RecyclerView.Adapter<ProfileFieldAdapter.ProfileFieldViewHolder>() {

    override fun onBindViewHolder(holder: ProfileFieldViewHolder, position: Int) {
        val profileField = fields.fields[position]
        holder.bindField(profileField)
    }

    /**
     * viewType is the layout resource id chosen by getItemViewType, so it is inflated directly,
     * and rows with equal types reuse each other's holders.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileFieldViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(viewType, parent, false)
        return ProfileFieldViewHolder(view, values, fragment, context)
    }

    override fun getItemCount(): Int {
        return fields.fields.size
    }

    /**
     * Returns a layout id rather than a small index: a field of type "Choice", for example, gets
     * LayoutIds.choiceFieldRow. Any unrecognised type, including a different letter case such as
     * "text", falls to the default row, which bindField leaves unbound.
     */
    override fun getItemViewType(position: Int): Int {
        val field = fields.fields[position].type
        return when (field) {
            "Text" -> {
                LayoutIds.textFieldRow
            }

            "Choice" -> {
                LayoutIds.choiceFieldRow
            }

            "MultiChoice" -> {
                LayoutIds.multiChoiceFieldRow
            }

            else -> {
                LayoutIds.defaultFieldRow
            }
        }
    }

    /**
     * A holder is reused for different fields of the same type, so each bind must undo listeners
     * left by the previous field, as bindTextField does for its watcher and focus listener.
     */
    class ProfileFieldViewHolder(view: View, val values: HashMap<String, Any?>, private val fragment: RegisterFragment, val context:
    Context) :
        RecyclerView.ViewHolder(view) {
        // The text watcher of this row's last bind, taken off before the row is bound again
        private var textWatcher: TextWatcher? = null

        /**
         * Dispatches on the same type strings as getItemViewType, so a holder receives a field
         * whose layout matches the binding class used here; other types get no binding at all.
         */
        fun bindField(field: ProfileField) {
            when (field.type) {
                "Text" -> {
                    bindTextField(field, itemView)
                }

                "Choice" -> {
                    bindChoiceField(context, field)
                }

                "MultiChoice" -> {
                    bindMultiChoiceField(context, field)
                }

                else -> {
                }
            }
        }

        /**
         * The spinner reports a selection once when its adapter is first set, so the first choice
         * is passed to the fragment through putFieldValue without any user action.
         */
        fun bindChoiceField(context: Context, field: ProfileField) {
            val binding: SpinnerRowBinding = SpinnerRowBinding.bind(itemView)
            binding.labelText.text = field.label
            val choices = field.supportedValues
            val label = field.label
            val spinner: Spinner = binding.spinner
            itemView.tag = field.label
            val layout = LayoutIds.spinnerItem
            val adapter = ArrayAdapter<String>(context, layout, field.supportedValues)
            adapter.setDropDownViewResource(layout)
            spinner.adapter = adapter
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    selectedItemView: View?,
                    position: Int,
                    id: Long
                ) {
                    // position indexes the same supportedValues list the spinner shows, so
                    // choices[position] is the displayed text; with choices ["Yes","No"], picking
                    // the second row sends the label with "No".
                    fragment.putFieldValue(label, choices[position])
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // Clearing the selection sends nothing, so the fragment keeps the last choice
                    // it was given.
                    parent.toString()
                }
            }
        }

        /**
         * All state below is created once per bind and captured by the click listener, so the
         * committed selection survives closing and reopening the dialog but is lost when the row
         * is bound again. Each click builds a fresh dialog and checkbox adapter seeded from
         * selectedItems, the indexes committed by the Set button.
         */
        fun bindMultiChoiceField(context: Context, field: ProfileField) {
            val binding: MessageBinding = MessageBinding.bind(itemView)
            val selectedItems = ArrayList<Int>()
            // Maps each preselected choice text to its index in supportedValues, the form
            // CheckboxListAdapter takes as its starting selection.
            val selectedInAdaptor = LinkedHashMap<String, Int>()
            var alertDialog: AlertDialog? = null
            // Shadows the holder's values map; this is only the comma-joined text shown in the
            // row.
            var values = ""
            val valuesToAdd = ArrayList<String>()
            binding.messageText.text = field.label
            itemView.setOnClickListener {
                val builder: AlertDialog.Builder = AlertDialog.Builder(context, DialogStyles.fullScreenDialog)

                // Requires the context to be a MilerenActivity; any other Context throws
                // ClassCastException at this cast.
                val factory = (context as MilerenActivity).layoutInflater
                val view: View = factory.inflate(LayoutIds.multiChoiceDialog, null)

                builder.setView(view)
                val linearLayoutManager = LinearLayoutManager(context)
                val toolbar: Toolbar = view.findViewById(ViewIds.toolbar)
                toolbar.setTitleTextColor(Color.BLACK)
                toolbar.title = field.label
                toolbar.setNavigationIcon(DrawableRes.backArrow)
                toolbar.setNavigationOnClickListener {
                    // alertDialog is assigned below before the dialog is shown, so it is set by
                    // the time the back arrow can be tapped.
                    alertDialog!!.dismiss()
                }


                alertDialog = builder.create()

                // Seeds the adapter from the last committed indexes; with supportedValues
                // ["A","B","C"] and selectedItems [0,2], the map becomes {A=0, C=2}.
                selectedItems.forEach { item ->
                    selectedInAdaptor[field.supportedValues[item]] = item
                }
                val multiChoiceAdaptor = CheckboxListAdapter(
                    selectedInAdaptor,
                    field.supportedValues.toTypedArray()
                )
                val recyclerView =
                    view.findViewById<RecyclerView>(ViewIds.choicesRecycler)
                val setButton =
                    view.findViewById<Button>(ViewIds.setButton)
                // Set commits: the adapter's selected indexes replace selectedItems, and the
                // dismiss listener then turns them into text and field values.
                setButton.setOnClickListener {
                    selectedItems.clear()
                    valuesToAdd.clear()
                    multiChoiceAdaptor.getSelectedMap().forEach {
                        selectedItems.add(it.value)
                    }
                    multiChoiceAdaptor.getSelectedMap().clear()
                    alertDialog!!.dismiss()
                }
                val cancelButton =
                    view.findViewById<Button>(ViewIds.cancelButton)
                // Cancel leaves selectedItems as it was, so the dismiss listener reports the
                // previous selection again.
                cancelButton.setOnClickListener {
                    multiChoiceAdaptor.getSelectedMap().clear()
                    alertDialog!!.dismiss()
                }

                recyclerView.adapter =
                    multiChoiceAdaptor
                recyclerView.layoutManager =
                    linearLayoutManager
                recyclerView.addItemDecoration(
                    DividerItemDecoration(
                        context,
                        linearLayoutManager.orientation
                    )
                )

                // Runs on every dismissal, whether from Set, Cancel, the back arrow or the system
                // back button, and rebuilds the row from selectedItems. For indexes [0,2] over
                // ["A","B","C"] it produces the text "A, C" and valuesToAdd ["A","C"].
                alertDialog!!.setOnDismissListener {
                    values = ""
                    // Cleared here too, so a Cancel or back dismissal does not add the items twice.
                    valuesToAdd.clear()
                    if (selectedItems.size > 0) {
                        for (item in 0 until selectedItems.size) {
                            valuesToAdd.add(field.supportedValues[selectedItems[item]])
                            values =
                                values + field.supportedValues[selectedItems[item]]
                            if (item + 1 != selectedItems.size) {
                                values += ", "
                            }
                        }
                    }

                    // A non-empty selection is sent as a list of strings and shown in black; an
                    // empty one sends an empty string and restores the label in the hint colour.
                    if (valuesToAdd.size > 0) {
                        binding.messageText.text = values
                        fragment.putFieldValue(field.label, valuesToAdd)
                        fragment.updateSubmitButton()
                        binding.messageText.setTextColor(Color.BLACK)
                    } else {
                        fragment.putFieldValue(field.label, "")
                        binding.messageText.text = field.label
                        binding.messageText
                            .setTextColor(ContextCompat.getColor(context, ColorRes.hintColor))
                    }

                }

                alertDialog!!.show()
            }
        }

        /**
         * The value from fragment.getFieldValues() is applied after the one from values, so it wins
         * when both hold the label.
         */
        fun bindTextField(field: ProfileField, itemView: View) {
            val binding = TextInputBinding.bind(itemView)
            // Detaching the old watcher first keeps the setText calls below from storing this
            // field's text under the previous field's label and from calling updateSubmitButton.
            textWatcher?.let { binding.inputEditText.removeTextChangedListener(it) }

            val parent: TextInputLayout? = binding.inputLayout
            if (parent != null) {
                val titleText = field.label
                parent.hint = titleText

                if (values.containsKey(field.label)) {
                    binding.inputEditText.setText("${values[field.label]}")
                }
                if (fragment.getFieldValues().containsKey(field.label)) {
                    binding.inputEditText.setText("${fragment.getFieldValues()[field.label]}")
                }
            }
            // Records the text now on screen, so the shared map has an entry for this label as
            // soon as the row is bound, even before any typing.
            values[field.label] = binding.inputEditText.text.toString()

            val fieldName = field.name.lowercase()
            // The name is lowercased before comparing, so "Postcode" and "POSTCODE" also start the
            // location flow.
            if (fieldName == "postcode") {
                binding.inputEditText.setOnFocusChangeListener { v, hasFocus ->
                    if (hasFocus) {

                        (context as HomeActivity).profileCallback = this
                        // Casts the context to HomeActivity, so a postcode row under any other
                        // host throws on focus; the activity is given this holder, the field and
                        // the input before location permission is requested.
                        context.pendingField = field
                        context.setItemView(binding.inputEditText)
                        context.requestLocationPermission()

                        // Dropping focus at once means a later tap gains focus again and fires
                        // this listener once more.
                        binding.inputEditText.clearFocus()
                    }
                }

            } else {
                // Zeros mean no drawable, so this removes any icon left on all four sides of the
                // input.
                binding.inputEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                // A row last bound to the postcode field no longer opens the map picker.
                binding.inputEditText.onFocusChangeListener = null
            }

            binding.inputEditText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // Validation uses the trimmed text and Pattern.matches, which needs the whole
                    // string to match. With expression "\d{4}", input " 123 " trims to "123" and
                    // sets the error "<label> is not valid", while empty input clears the error.
                    // With no expression the error is left as it was.
                    val text = s.toString().trim()
                    val length = text.length
                    val expression = field.validationExpression
                    if (expression != null) {
                        if (length > 0 && !Pattern.matches(
                                expression,
                                text
                            )
                        ) binding.inputLayout.error =
                            field.label + " is not valid" else
                            binding.inputLayout.error = null
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Stores the untrimmed text, unlike the validation above, and lets the
                    // fragment re-check the submit button on each keystroke.
                    values[field.label] = binding.inputEditText.text.toString()
                    fragment.updateSubmitButton()
                }

            }.also { textWatcher = it })
        }


        /**
         * Builds a full-screen dialog with a map, a postcode search field, a search button and a
         * my-location button. The device's last known location, if any, is looked up at once and
         * centres the map; the search button works with or without it. Every lookup result goes
         * into holder.values and postcodeInputField, the row's input passed in by the caller.
         */
        fun showMapPicker(field: ProfileField, postcodeInputField: TextInputEditText) {
            val lastLocation: Location? = (context as HomeActivity).getLastKnownLocation()
            val api = PostcodeApi()
            // Shared with the callbacks so each response can replace the previous marker
            val marker = Ref.ObjectRef<Marker>()
            val builder: Dialog = Dialog(context, DialogStyles.fullScreenDialog)
            // Window settings come before setContentView; requestWindowFeature in particular must
            // be called before content is set.
            builder.window!!.attributes.windowAnimations = DialogStyles.dialogAnimation
            builder.requestWindowFeature(Window.FEATURE_NO_TITLE)
            builder.window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            builder.setContentView(LayoutIds.postcodeMapDialog)
            val textEdit: View =
                builder.findViewById<View>(ViewIds.postcodeSearchField)
            val mapView: MapView =
                builder.findViewById<View>(ViewIds.mapView) as MapView
            MapsInitializer.initialize(context)
            val toolbar: Toolbar = builder.findViewById(ViewIds.toolbar)
            toolbar.setTitleTextColor(Color.BLACK)
            toolbar.title = field.label
            toolbar.setNavigationIcon(DrawableRes.backArrow)
            toolbar.setNavigationOnClickListener {
                builder.dismiss()
            }

            // MapView needs its host lifecycle forwarded by hand, and onCreate and onResume here
            // let it draw inside the dialog; the bundle comes from the dialog's own saved state.
            mapView.onCreate(builder.onSaveInstanceState())
            mapView.onResume()
            val myLocation =
                builder.findViewById<View>(ViewIds.myLocationButton)
            val searchBtn =
                builder.findViewById<View>(ViewIds.searchButton)
            // Both buttons get their listeners only once the map is ready, so taps before that do
            // nothing. Without a last known location, no nearby lookup runs and the my-location
            // button is left without a listener.
            mapView.getMapAsync { map ->
                if (lastLocation != null) {
                    val latLng =
                        LatLng(lastLocation.latitude, lastLocation.longitude)
                    // fetchNearby takes longitude before latitude. Its result fills the field and
                    // marks the device's position, while the camera is moved right away at zoom 15
                    // rather than in the callback.
                    api.fetchNearby(
                        lastLocation.longitude.toString(),
                        lastLocation.latitude.toString(),
                        PostcodeSearchCallback(marker, this, field, map, latLng,
                            textEdit,
                            postcodeInputField)
                    )

                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15F))
                    // Repeats the nearby lookup for the location read when the dialog opened, not
                    // a fresh fix; this callback also recentres the camera.
                    myLocation.setOnClickListener {
                        api.fetchNearby(
                            lastLocation.longitude.toString(),
                            lastLocation.latitude.toString(),
                            PostcodeLocationCallback(
                                marker, map, latLng, this, field, textEdit,
                                postcodeInputField
                            )
                        )
                    }

                }
                // Sends exactly the text typed in the search field, untrimmed.
                searchBtn.setOnClickListener {
                    api.fetchPostcodeInfo(
                        (textEdit as TextInputEditText).text.toString(),
                        PostcodeResultCallback(marker, this, field, map, postcodeInputField)
                    )
                }
            }

            builder.show()
        }

        /**
         * Handles the first nearby lookup. It puts four keys into the shared map: the field label
         * with the postcode, geoLocation as "latitude,longitude" from the result,
         * geoAdmin_district and geoCcg.
         */
        internal class PostcodeSearchCallback(
            private val marker: Ref.ObjectRef<Marker>,
            private val holder: ProfileFieldViewHolder,
            private val field: ProfileField,
            private val map: GoogleMap,
            private val latLng: com.google.android.gms.maps.model.LatLng,
            private val textEdit: View,
            private val postcodeInputField: TextInputEditText
        ) : Callback<PostcodeListResponse> {

            /**
             * A failed request changes nothing: no message is shown and neither the field nor the
             * marker is touched.
             */
            override fun onFailure(call: Call<PostcodeListResponse>, t: Throwable) {
                call.toString()
            }

            override fun onResponse(
                call: Call<PostcodeListResponse>,
                response: Response<PostcodeListResponse>
            ) {
                // No postcode near the device leaves the field and the map as they were.
                if (response.isSuccessful && !response.body()?.postcodes.isNullOrEmpty()) {
                    marker.element?.remove()
                    // Uses only the first postcode returned.
                    val result = response.body()!!.postcodes!![0]

                    holder.values.apply {
                        put(field.label, result.postcode)
                        put("geoLocation", "${result.latitude},${result.longitude}")
                        put("geoAdmin_district", result.admin_district)
                        put("geoCcg", result.ccg)
                    }


                    // The marker goes at the device location passed in, while geoLocation above
                    // holds the result's own coordinates, so the two can differ.
                    marker.element = map.addMarker(
                        MarkerOptions().position(latLng).title(result.postcode)
                    )
                    (textEdit as TextInputEditText).setText(result.postcode)
                    // Both the dialog's search field and the form row show the found postcode.
                    postcodeInputField.setText(result.postcode)
                }
            }
        }

        /**
         * Behaves like PostcodeSearchCallback, but also moves the camera back to the device
         * location at zoom 15 before marking it.
         */
        internal class PostcodeLocationCallback(
            private val marker: Ref.ObjectRef<Marker>,
            private val map: GoogleMap,
            private val latLng: com.google.android.gms.maps.model.LatLng,
            private val holder: ProfileFieldViewHolder,
            private val field: ProfileField,
            private val textEdit: View,
            private val postcodeInputField: TextInputEditText
        ) : Callback<PostcodeListResponse> {
            override fun onFailure(call: Call<PostcodeListResponse>, t: Throwable) {
                call.toString()
            }

            override fun onResponse(
                call: Call<PostcodeListResponse>,
                response: Response<PostcodeListResponse>
            ) {
                if (response.isSuccessful && !response.body()?.postcodes.isNullOrEmpty()) {
                    marker.element?.remove()
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15F))
                    val result = response.body()!!.postcodes!![0]

                    holder.values.apply {
                        put(field.label, result.postcode)
                        put("geoLocation", "${result.latitude},${result.longitude}")
                        put("geoAdmin_district", result.admin_district)
                        put("geoCcg", result.ccg)
                    }

                    marker.element = map.addMarker(
                        MarkerOptions().position(latLng).title(result.postcode)
                    )
                    (textEdit as TextInputEditText).setText(result.postcode)
                    postcodeInputField.setText(result.postcode)
                }
            }
        }

        /**
         * Handles a search for a typed postcode. Unlike the nearby callbacks, it places the marker
         * and camera at the coordinates the service returns, and on an unsuccessful response it
         * shows a not-found alert.
         */
        internal class PostcodeResultCallback(
            private val marker: Ref.ObjectRef<Marker>,
            private val holder: ProfileFieldViewHolder,
            private val field: ProfileField,
            private val map: GoogleMap,
            private val postcodeInputField: TextInputEditText
        ) : Callback<PostcodeResult> {
            override fun onFailure(call: Call<PostcodeResult>, t: Throwable) {
                call.toString()
            }

            override fun onResponse(
                call: Call<PostcodeResult>,
                response: Response<PostcodeResult>
            ) {
                Log.i("POSTCODE", "Serach API")
                val postCodeResponse = response.body()
                if (response.isSuccessful) {
                    val latLng =
                        com.google.android.gms.maps.model.LatLng(
                            postCodeResponse!!.results!!.latitude.toDoubleOrNull()!!,
                            postCodeResponse.results!!.longitude.toDoubleOrNull()!!
                        )
                    marker.element?.remove()

                    holder.values.apply {
                        put(field.label, postCodeResponse.results.postcode)
                        put(
                            "geoLocation",
                            "${postCodeResponse.results.latitude},${postCodeResponse.results.longitude}"
                        )
                        put("geoAdmin_district", postCodeResponse.results.admin_district)
                        put("geoCcg", postCodeResponse.results.ccg)
                    }

                    marker.element = map.addMarker(
                        MarkerOptions().position(latLng)
                            .title(response.body()!!.results.postcode)
                    )

                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15F))
                    // Only the form row is updated here, since the search field already holds what
                    // the user typed.
                    postcodeInputField.setText(response.body()!!.results.postcode)
                } else {
                    // Any unsuccessful HTTP status is reported with this title, and the OK button
                    // only closes the alert.
                    val builder = AlertDialog.Builder(holder.context)
                    builder.setTitle("Requested postcode not found")
                    builder.setPositiveButton(android.R.string.ok) { dialog, which ->
                    }
                    builder.show()
                }
            }
        }

    }

}
