/*
 * Shows collapsible sections of approvals: one row per TabItem, each holding a nested RecyclerView
 * backed by an ApprovalAdapter. onBindViewHolder gives a section titled "Pending" the pending list
 * and every other section the resolved list, binds it, and sets a chevron that matches the
 * section's expanded flag. Tapping a header flips that TabItem's flag and asks for the row to be
 * rebound, which shows or hides the nested list. The expanded state is kept in the TabItem
 * objects, not in the views, so it survives recycling.
 */
package app.approval;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvotec.mileren.mileren.MilerenActivity;
import com.obvotec.mileren.mileren.DrawableRes;
import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.ViewIds;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ApprovalsAdapter extends RecyclerView.Adapter<ApprovalsAdapter.SectionViewHolder> {
    private MilerenActivity activity;

    /**
     * Holds only the adapter created by the most recent section bind; each bind replaces it.
     */
    private ApprovalAdapter approvalAdapter;

    private final ArrayList<Approval> pendingList;

    private final ArrayList<Approval> resolvedList;

    /**
     * Section headers in display order; a null array gives zero rows.
     */
    private final TabItem[] sections;

    public final class SectionViewHolder extends RecyclerView.ViewHolder {

		private final View divider;

        private final RecyclerView list;

        private final TextView titleView;

        /**
         * Creates a new nested adapter and layout manager on every bind, so the nested list always
         * shows the list passed here. An expanded section shows the list and divider. A collapsed
         * one removes the list from the layout (GONE) but keeps the divider's space (INVISIBLE).
         */
        public final void bind(TabItem tabItem, ArrayList<Approval> approvals) {
            Intrinsics.checkNotNullParameter(tabItem, "header");
            Intrinsics.checkNotNullParameter(approvals, "approvals");
            setApprovalAdapter(new ApprovalAdapter(ApprovalsAdapter.this.getActivity(), approvals));
            RecyclerView recyclerView = this.list;
            Intrinsics.checkNotNull(recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(ApprovalsAdapter.this.getActivity()));
            this.list.setAdapter(ApprovalsAdapter.this.getApprovalAdapter());
            this.titleView.setText(tabItem.getTitle());
            if (tabItem.isExpanded()) {
                this.list.setVisibility(View.VISIBLE);
                this.divider.setVisibility(View.VISIBLE);
                return;
            }
            this.divider.setVisibility(View.INVISIBLE);
            this.list.setVisibility(View.GONE);
        }

		public final TextView getTitleView() {
			return titleView;
		}

        public SectionViewHolder(View view) {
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
     * The two lists are kept by reference, so changes to them show when a section is next bound;
     * sections is not checked and may be null.
     */
    public ApprovalsAdapter(MilerenActivity milerenActivity, TabItem[] tabItemArr, ArrayList<Approval> arrayList, ArrayList<Approval> arrayList2) {
		super();
        Intrinsics.checkNotNullParameter(milerenActivity, "act");
        Intrinsics.checkNotNullParameter(arrayList, "pendingList");
        Intrinsics.checkNotNullParameter(arrayList2, "resolvedList");

		activity = milerenActivity;
		sections = tabItemArr;
		pendingList = arrayList;
		resolvedList = arrayList2;
    }

	public final MilerenActivity getActivity() {
		return activity;
	}

	public final ApprovalAdapter getApprovalAdapter() {
		return approvalAdapter;
	}

	public final void setApprovalAdapter(ApprovalAdapter approvalAdapter) {
		this.approvalAdapter = approvalAdapter;
	}

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.sectionItem, viewGroup, false);
        Intrinsics.checkNotNull(inflate);
        return new SectionViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(SectionViewHolder sectionViewHolder, int i) {
        Drawable drawable;
        Intrinsics.checkNotNullParameter(sectionViewHolder, "holder");
		TabItem[] tabItemArr = sections;
        Intrinsics.checkNotNull(tabItemArr);
        final TabItem tabItem = tabItemArr[i];
        // Any title other than "Pending" gets the resolved list. For example, with headers
        // "Pending" and one other title, row 0 binds pendingList and row 1 binds resolvedList.
        ArrayList<Approval> listToUse = Intrinsics.areEqual(tabItem.getTitle(), "Pending") ? pendingList : resolvedList;
        sectionViewHolder.bind(tabItem, listToUse);
        // A collapsed section shows a down chevron and an expanded one an up chevron, placed at
        // the end side of the title.
        if (!tabItem.isExpanded()) {
            drawable = activity.getResources().getDrawable(DrawableRes.chevronDown);
        } else {
            drawable = activity.getResources().getDrawable(DrawableRes.chevronUp);
        }
        Intrinsics.checkNotNullExpressionValue(drawable, "getDrawable(...)");
        sectionViewHolder.getTitleView().setCompoundDrawablesRelativeWithIntrinsicBounds((Drawable) null, (Drawable) null, drawable, (Drawable) null);
		// Effectively final copies for the lambda; the position captured is the one at bind time.
		final int position = i;
        final SectionViewHolder sectionViewHolder2 = sectionViewHolder;

		final class HeaderClickHandler {
			public void onHeaderClick(int position, TabItem header, SectionViewHolder holder, View view) {
				Drawable drawable;
				// notifyItemChanged only schedules a rebind, so by the time it runs the flag has
				// been flipped below, and bind shows or hides the list to match.
				notifyItemChanged(position);
				header.setExpanded(!header.isExpanded());
				if (header.isExpanded()) {
					// Setting the chevron here changes the icon on the tap itself, before the
					// scheduled rebind sets it again.
					drawable = activity.getResources().getDrawable(DrawableRes.chevronUp);
				} else {
					drawable = activity.getResources().getDrawable(DrawableRes.chevronDown);
				}
				Intrinsics.checkNotNullExpressionValue(drawable, "getDrawable(...)");
				holder.getTitleView().setCompoundDrawablesRelativeWithIntrinsicBounds((Drawable) null, (Drawable) null, drawable, (Drawable) null);
			}
		}

		final HeaderClickHandler headerClickHandler = new HeaderClickHandler();

        sectionViewHolder.itemView.setOnClickListener(
			view -> headerClickHandler.onHeaderClick(position, tabItem, sectionViewHolder2, view));
    }

    @Override
    public int getItemCount() {
		TabItem[] tabItemArr = sections;
        return tabItemArr != null ? tabItemArr.length : 0;
    }
}
