/*
 * Shows a registration profile as read-only text fields, one row per entry of userProfileValues in
 * insertion order, with the key as hint and the value as text. getItemViewType picks one of two
 * row layouts from the key and the fragment's isUsernameEmail answer, onCreateViewHolder inflates
 * the matching layout, and bind fills it through TextInputBinding.
 */
package app.profile.fields;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.obvotec.mileren.mileren.LoginFlow.Register.ConfirmRegisterFragment;
import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.ViewIds;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.ui.binding.TextInputBinding;
import kotlin.text.Regex;
import kotlin.jvm.internal.Intrinsics;

public final class RegisterFieldsAdapter extends RecyclerView.Adapter<RegisterFieldsAdapter.FieldViewHolder> {
    private ConfirmRegisterFragment fragment;
    private LinkedHashMap<String, String> userProfileValues;
    private LinkedHashMap<String, String> fieldsMap;

    public RegisterFieldsAdapter(ConfirmRegisterFragment fragment, LinkedHashMap<String, String> fieldsMap, LinkedHashMap<String, String> userProfileValues) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(fieldsMap, "fieldsMap");
        Intrinsics.checkNotNullParameter(userProfileValues, "userProfileValues");
        this.fragment = fragment;
        this.fieldsMap = fieldsMap;
        this.userProfileValues = userProfileValues;
        this.fieldsMap = fieldsMap;
        this.userProfileValues = userProfileValues;
    }

    public final String getKeyAt(int position) {
        // Rebuilds a key list on every call, so each lookup is linear in the map size; with keys
        // Name, Email Address, Password, position 1 gives "Email Address".
        Object key = new ArrayList<String>(this.userProfileValues.keySet()).get(position);
        Intrinsics.checkNotNullExpressionValue(key, "get(...)");
        return (String)key;
    }

    public final String getValueFor(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // String.valueOf turns a missing key or a null value into the text "null", so callers
        // always get a non-null string.
        return String.valueOf(this.userProfileValues.get(key));
    }

    @Override
    public void onBindViewHolder(FieldViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind(this.getKeyAt(position), this.getValueFor(this.getKeyAt(position)));
    }

    @Override
    public FieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = null;
        // Only types 0 and 1 get a layout; any other type leaves view null and the checkNotNull
        // below throws, which getItemViewType avoids by returning only 0 or 1.
        switch (viewType) {
            default: break;
            case 1: {
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.registerSpecialFieldItem, parent, false);
                break;
            }
            case 0: {
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.registerFieldItem, parent, false);
                break;
            }
        }
        Intrinsics.checkNotNull(view);
        return new FieldViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.userProfileValues.size();
    }

    @Override
    public int getItemViewType(int position) {
        // type 1: the email field when the username is the email, the password and the geo fields
        int viewType = this.fragment.isUsernameEmail() && Intrinsics.areEqual(this.getKeyAt(position), "Email Address") ? 1 : (Intrinsics.areEqual(this.getKeyAt(position), "Password") || Intrinsics.areEqual(this.getKeyAt(position), "geoAdmin_district") || Intrinsics.areEqual(this.getKeyAt(position), "geoLocation") || Intrinsics.areEqual(this.getKeyAt(position), "geoCcg") ? 1 : 0);
        return viewType;
    }

    public static final class FieldViewHolder
    extends RecyclerView.ViewHolder {
        private EditText valueField;
        private TextInputLayout inputLayout;

        public FieldViewHolder(View v) {
            super(v);
            Intrinsics.checkNotNullParameter(v, "v");
            // Assumes the row root is a ViewGroup; a root with no children skips both lookups and
            // leaves the fields null.
            if (((ViewGroup)v).getChildCount() > 0) {
                this.valueField = v.findViewById(ViewIds.fieldValueInput);
                this.inputLayout = v.findViewById(ViewIds.fieldInputLayout);
            }
        }

        public final void bind(String fieldName, String value) {
            Intrinsics.checkNotNullParameter(fieldName, "fieldName");
            // Binds to the whole item view on each call instead of reusing the fields looked up in
            // the constructor.
            TextInputBinding binding = TextInputBinding.bind(this.itemView);
            Intrinsics.checkNotNullExpressionValue(binding, "bind(...)");
            TextInputLayout textInputLayout = binding.inputLayout;
            // If the inflated layout has no input layout, the row is left blank and untouched.
            if (textInputLayout != null) {
                // Disabled so the profile values are shown but cannot be edited here.
                textInputLayout.setEnabled(false);
                binding.inputLayout.setHint(fieldName);
                // Resource id 0 means no drawable on any of the four sides.
                binding.inputEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (value != null) {
                    // strip the square brackets of list-style values
                    Regex regex = new Regex("\\[|\\]");
                    // Every bracket anywhere is removed, for example "[a, b]" becomes "a, b" and
                    // "x[1]" becomes "x1".
                    String cleanedValue = regex.replace(value, "");
                    binding.inputEditText.setText(cleanedValue);
                }
            }
        }
    }
}
