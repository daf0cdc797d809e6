/*
 * Fills one disabled text input per ProfileField, in the order of fields, from the user's profile
 * map.
 */
package app.login

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TextInputBinding
import com.obvotec.mileren.mileren.Data.User.UserProfile
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.LoginFlow.Register.ProfileField
import com.obvotec.mileren.mileren.MilerenActivity

/**
 * Profile rows: one read-only row per profile field, the translated field label as hint and the
 * user's stored value for the field name (list values without their brackets).
 */
class ProfileAdapter(
    private val activity: MilerenActivity,
    private val userProfile: UserProfile,
    private val fields: ArrayList<ProfileField>
) : RecyclerView.Adapter<ProfileAdapter.ProfileRowHolder>() {

    class ProfileRowHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileRowHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.registerFieldItem, parent, false)
        return ProfileRowHolder(view)
    }

    override fun onBindViewHolder(holder: ProfileRowHolder, position: Int) {
        val field = fields[position]
        // Views are looked up again through the binding on each bind, because the holder keeps
        // none.
        val binding = TextInputBinding.bind(holder.itemView)
        // The input is disabled, so the profile is shown but cannot be edited from this list.
        binding.inputLayout.isEnabled = false
        binding.inputLayout.hint = activity.translateString(field.label)
        val value = userProfile.profile?.get(field.name)
        // A missing profile or key gives an empty field. A list value printed as [a, b] shows as
        // "a, b", and any bracket inside a plain string is removed as well.
        binding.inputEditText.setText(value?.toString()?.replace(Regex("\\[|\\]"), "") ?: "")
    }

    override fun getItemCount(): Int = fields.size
}
