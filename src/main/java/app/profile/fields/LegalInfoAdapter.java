/*
 * Lists legal document names as clickable labels; clicking a row passes its name, with the fixed
 * first argument "legal-info", to LoginController.openStoredFile. The items list is the caller's
 * list held by reference, and it alone decides the row count and the texts.
 */
package app.profile.fields;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.login.LoginController;

import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.ViewIds;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class LegalInfoAdapter
extends RecyclerView.Adapter<LegalInfoAdapter.LegalInfoViewHolder> {
    private LoginController loginController;
    /**
     * The caller's list, not a copy; changes made to it show only after the adapter is notified.
     */
    private ArrayList<String> items;

    public LegalInfoAdapter(LoginController loginController, ArrayList<String> items) {
        Intrinsics.checkNotNullParameter(loginController, "loginController");
        Intrinsics.checkNotNullParameter(items, "items");
        this.loginController = loginController;
        this.items = new ArrayList<String>();
        this.items = items;
    }

    private static final void onItemClick(LegalInfoAdapter adapter, int position, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        LoginController loginController = adapter.loginController;
        // Reads the list at click time with the position captured at bind, so the list must still
        // hold that index when the row is clicked.
        String item = adapter.items.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "get(...)");
        loginController.openStoredFile("legal-info", item);
    }

    @Override
    public void onBindViewHolder(LegalInfoViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        TextView textView = holder.getLabel();
        // A new listener on each bind ties the recycled label to the row it now shows.
        textView.setOnClickListener(clicked -> {
            LegalInfoAdapter.onItemClick(this, position, clicked);
        });
        textView.setText(this.items.get(position));
    }

    @Override
    public LegalInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflated unattached; RecyclerView attaches the item view when it lays out the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.legalInfoItem, parent, false);
        Intrinsics.checkNotNull(view);
        return new LegalInfoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public static final class LegalInfoViewHolder
    extends RecyclerView.ViewHolder {
        private TextView label;

        public LegalInfoViewHolder(View v) {
            super(v);
            Intrinsics.checkNotNullParameter(v, "v");
            // The label lookup must succeed; a layout without that id fails the null check here.
            View labelView = v.findViewById(ViewIds.legalInfoLabel);
            Intrinsics.checkNotNullExpressionValue(labelView, "findViewById(...)");
            this.label = (TextView)labelView;
        }

        public final TextView getLabel() {
            return this.label;
        }
    }
}
