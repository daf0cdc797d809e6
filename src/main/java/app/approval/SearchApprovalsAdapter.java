/*
 * Shows search results using the same section row layout as the approval sections, each row with a
 * nested ApprovalAdapter list. Only a row whose TabItem title is "Search" gets the search list;
 * every other row hides its list and divider. A search row always shows its list and hides its
 * title, so no expanded flag is read and no header click is wired.
 */
package app.approval;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvotec.mileren.mileren.MilerenActivity;
import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.ViewIds;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class SearchApprovalsAdapter extends RecyclerView.Adapter<SearchApprovalsAdapter.SearchViewHolder> {
    private MilerenActivity activity;

    private final ArrayList<Approval> searchList;

    private final TabItem[] sections;


    public final class SearchViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept per holder, so each row keeps its own nested adapter across binds until it is
         * rebound.
         */
        private ApprovalAdapter approvalAdapter;

        private final View divider;

        private final RecyclerView list;

        private final TextView titleView;

        /**
         * Builds a new nested adapter and layout manager on each bind. The title text is set but
         * made INVISIBLE, so it still takes up its space in the row.
         */
        public final void bind(TabItem tabItem, ArrayList<Approval> approvals) {
            Intrinsics.checkNotNullParameter(tabItem, "header");
            Intrinsics.checkNotNullParameter(approvals, "approvals");
            this.approvalAdapter = new ApprovalAdapter(SearchApprovalsAdapter.this.getActivity(), approvals);
            RecyclerView recyclerView = this.list;
            Intrinsics.checkNotNull(recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(SearchApprovalsAdapter.this.getActivity()));
            this.list.setAdapter(this.approvalAdapter);
            this.titleView.setText(tabItem.getTitle());
            this.titleView.setVisibility(View.INVISIBLE);
            this.list.setVisibility(View.VISIBLE);
            this.divider.setVisibility(View.VISIBLE);
        }

        public SearchViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
            View findViewById = view.findViewById(ViewIds.title);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            this.titleView = (TextView) findViewById;
            View findViewById2 = view.findViewById(ViewIds.sectionDivider);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
            this.divider = findViewById2;
            View findViewById3 = view.findViewById(ViewIds.sectionList);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
            this.list = (RecyclerView) findViewById3;
        }
    }

    /**
     * sections may be null, which gives zero rows; act and searchList throw if null.
     */
    public SearchApprovalsAdapter(MilerenActivity act, TabItem[] sections, ArrayList<Approval> searchList) {
		super();
        Intrinsics.checkNotNullParameter(act, "act");
        Intrinsics.checkNotNullParameter(searchList, "searchList");

		activity = act;
		this.sections = sections;
		this.searchList = searchList;
    }

	public final MilerenActivity getActivity() {
		return activity;
	}

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.sectionItem, viewGroup, false);
        Intrinsics.checkNotNull(inflate);
        return new SearchViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder searchViewHolder, int i) {
        Intrinsics.checkNotNullParameter(searchViewHolder, "holder");
		TabItem[] tabItemArr = sections;
        Intrinsics.checkNotNull(tabItemArr);
        // i stays below the array length because getItemCount returns that length.
        TabItem header = tabItemArr[i];
        // Rows whose title is not "Search" show no results and no divider.
        if (Intrinsics.areEqual(header.getTitle(), "Search")) {
            searchViewHolder.bind(header, searchList);
        } else {
            // A recycled holder may have shown a search list before, so the list and divider are
            // hidden explicitly here.
            searchViewHolder.list.setVisibility(View.GONE);
            searchViewHolder.divider.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
		TabItem[] tabItemArr = sections;
        return tabItemArr != null ? tabItemArr.length : 0;
    }
}
