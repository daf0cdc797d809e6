/*
 * Shows a list of labels with checkboxes and tracks which ones are ticked. The selection map,
 * keyed by label and holding the row position, is the caller's own map and is read back through
 * getSelectedMap; each bind sets the checkbox from it and installs a click listener that adds or
 * removes that row's label. The label array fixes the row count and order.
 */
package app.profile.fields;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.ViewIds;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class CheckboxListAdapter
extends RecyclerView.Adapter<CheckboxListAdapter.CheckboxViewHolder> {
    /**
     * Label to row index for every ticked row; it is the map passed to the constructor, so the
     * caller sees each change directly.
     */
    private LinkedHashMap<String, Integer> selectedMap;
    private String[] values;

    public CheckboxListAdapter(LinkedHashMap<String, Integer> map, String[] values) {
        Intrinsics.checkNotNullParameter(map, "map");
        Intrinsics.checkNotNullParameter(values, "values");
        this.values = values;
        this.selectedMap = map;
        this.values = values;
    }

    /**
     * Runs after the CheckBox has toggled itself, so isChecked is already the new state: ticked
     * stores label to position, unticked removes the label. Identical labels share one entry, so
     * ticking one also shows its twins ticked on their next bind.
     */
    private static final void onCheckBoxClicked(Ref.ObjectRef<CheckBox> checkBoxRef, CheckboxListAdapter adapter, int position, View view) {
        Intrinsics.checkNotNullParameter(checkBoxRef, "$checkBox");
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        if (checkBoxRef.element.isChecked()) {
            Integer selectedPosition = position;
            adapter.selectedMap.put(adapter.values[position], selectedPosition);
        } else {
            adapter.selectedMap.remove(adapter.values[position]);
        }
    }

    public final LinkedHashMap<String, Integer> getSelectedMap() {
        return this.selectedMap;
    }

    @Override
    public void onBindViewHolder(CheckboxViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        TextView textView = holder.getLabel();
        Ref.ObjectRef<CheckBox> checkBoxRef = new Ref.ObjectRef<CheckBox>();
        CheckBox checkBox = holder.getCheckBox();
        checkBoxRef.element = checkBox;
        // Reset first because recycled holders keep the previous row's check state; without it a
        // reused view could show a tick its new label does not have.
        checkBoxRef.element.setChecked(false);
        if (this.selectedMap.containsKey(this.values[position])) {
            checkBoxRef.element.setChecked(true);
        }
        // Replaced on every bind so a recycled view never acts on the position it was bound to
        // before.
        checkBoxRef.element.setOnClickListener(clicked -> {
            CheckboxListAdapter.onCheckBoxClicked(checkBoxRef, this, position, clicked);
        });
        textView.setText(this.values[position]);
    }

    @Override
    public CheckboxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.checkboxListItem, parent, false);
        Intrinsics.checkNotNull(view);
        return new CheckboxViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.values.length;
    }

    public static final class CheckboxViewHolder
    extends RecyclerView.ViewHolder {
        private TextView label;
        private CheckBox checkBox;

        public CheckboxViewHolder(View v) {
            super(v);
            Intrinsics.checkNotNullParameter(v, "v");
            View labelView = v.findViewById(ViewIds.checkboxLabel);
            Intrinsics.checkNotNullExpressionValue(labelView, "findViewById(...)");
            this.label = (TextView)labelView;
            View checkBoxView = v.findViewById(ViewIds.checkbox);
            Intrinsics.checkNotNullExpressionValue(checkBoxView, "findViewById(...)");
            this.checkBox = (CheckBox)checkBoxView;
        }

        public final CheckBox getCheckBox() {
            return this.checkBox;
        }

        public final TextView getLabel() {
            return this.label;
        }
    }
}
