/*
 * Shows approvals in a RecyclerView, one row each, and routes a tap on a row according to its
 * status. onCreateViewHolder inflates a row, the holder's constructor caches its text views, and
 * bind fills them and installs a click listener. A tap on a pending row opens a popup menu through
 * showMenu, whose items hand the approval to the activity's login controller; a tap on an approved
 * or rejected row that has comments shows the approval directly. Both paths need the activity
 * given to the constructor to be non-null.
 */
package app.approval;

import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.obvotec.mileren.mileren.MilerenActivity;
import com.obvotec.mileren.mileren.DrawableRes;
import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.MenuIds;
import com.obvotec.mileren.mileren.ViewIds;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import kotlin.jvm.internal.Intrinsics;

public final class ApprovalAdapter extends RecyclerView.Adapter<ApprovalAdapter.ApprovalViewHolder> {
    /**
     * May be null; opening the menu or showing an approval then throws through checkNotNull.
     */
    private MilerenActivity activity;

    /**
     * Kept by reference, not copied; a null list counts as zero rows.
     */
    private final List<Approval> approvals;

    /**
     * Caches the row's text views once, so bind only looks up the click area each time.
     */
    public final class ApprovalViewHolder extends RecyclerView.ViewHolder {
        private final TextView dateView;
        private final TextView detailView;
        private final View rootView;
        private final TextView summaryView;
        private final TextView titleView;

        /**
         * Runs on every rebind of a recycled holder, so it replaces the previous click listener,
         * which captured the previous approval.
         */
        public final void bind(Approval approval) {
            Intrinsics.checkNotNullParameter(approval, "approval");
            this.titleView.setText(approval.getName());
            this.summaryView.setText(approval.getOriginTitle());
            this.detailView.setText(approval.getOriginType());
            // Formatting in UTC keeps the shown day independent of the device time zone; the
            // weekday and month names come from the default locale because none is passed.
            TimeZone timeZone = TimeZone.getTimeZone("UTC");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy");
			simpleDateFormat.setTimeZone(timeZone);
            TextView textView = this.dateView;
            textView.setText(simpleDateFormat.format(approval.getDate()));
            // Only this sub-view takes taps; the listener is not set on the whole row.
            View findViewById = this.rootView.findViewById(ViewIds.approvalClickArea);

			// Receives the approval, adapter and holder as arguments, so all it needs is passed at
			// the call.
			final class ApprovalClickHandler {
				public final void onApprovalClick(Approval approval, ApprovalAdapter adapter, ApprovalViewHolder holder, View view) {
					String status = approval.getStatus();
					if (status != null) {
						// The switch narrows by hashCode and each case repeats equals, because
						// different strings can share a hash code; a null status ignores the tap.
						switch (status.hashCode()) {
							case -543852386:
								// A rejected row opens only when it has comments; without them the
								// tap does nothing.
								if (status.equals("Rejected") && approval.getComments() != null) {
									MilerenActivity activity = adapter.getActivity();
									Intrinsics.checkNotNull(activity);
									activity.getLoginController().showApproval(approval);
									return;
								}
								return;
							case 982065527:
								// The menu is anchored on the whole row view, not on the click
								// area that was tapped.
								if (status.equals("Pending")) {
									adapter.showMenu(holder.rootView, approval);
									return;
								}
								return;
							case 1249888983:
								if (status.equals("Approved") && approval.getComments() != null) {
									MilerenActivity activity2 = adapter.getActivity();
									Intrinsics.checkNotNull(activity2);
									activity2.getLoginController().showApproval(approval);
									return;
								}
								return;
							// Any other status, such as an unknown or empty string, ignores the
							// tap.
							default:
								return;
						}
					}
				}
			}
			final ApprovalClickHandler clickHandler = new ApprovalClickHandler();

			// The outer this references give the handler the adapter's activity and this holder's
			// root view.
			findViewById.setOnClickListener(view -> clickHandler.onApprovalClick(approval, ApprovalAdapter.this, ApprovalViewHolder.this, view));

            // Pending shows no icon, Rejected the rejected icon, and every other status, null
            // included, the approved icon; the icon sits on the right, and 0 clears a side.
            if (Intrinsics.areEqual(approval.getStatus(), "Pending")) {
                this.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else if (Intrinsics.areEqual(approval.getStatus(), "Rejected")) {
                this.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.iconRejected, 0);
            } else {
                this.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.iconApproved, 0);
            }
        }

		/**
		 * checkNotNullExpressionValue throws if the row layout lacks any of these views, so a
		 * layout change fails here, when the holder is created.
		 */
		public ApprovalViewHolder(View view) {
			super(view);
			Intrinsics.checkNotNullParameter(view, "itemView");
			View findViewById = view.findViewById(ViewIds.title);
			Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
			this.titleView = (TextView) findViewById;
			View findViewById2 = view.findViewById(ViewIds.approvalSummary);
			Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
			this.summaryView = (TextView) findViewById2;
			View findViewById3 = view.findViewById(ViewIds.approvalDetail);
			Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
			this.detailView = (TextView) findViewById3;
			View findViewById4 = view.findViewById(ViewIds.approvalDate);
			Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
			this.dateView = (TextView) findViewById4;
			this.rootView = view;
		}
    }

	/**
	 * Neither argument is checked: a null list shows zero rows, and a null activity only fails
	 * once a tap needs it.
	 */
	public ApprovalAdapter(MilerenActivity milerenActivity, List<Approval> list) {
		activity = milerenActivity;
		approvals = list;
	}

	public final MilerenActivity getActivity() {
		return activity;
	}

    /**
     * Builds the popup anchored on view, inflates the menu and shows it, then attaches the item
     * listener. If activity is null, popupMenu stays null and checkNotNull throws before anything
     * is shown.
     */
    public final void showMenu(View view, Approval approval) {
        PopupMenu popupMenu;
        Intrinsics.checkNotNullParameter(approval, "approval");
		MilerenActivity milerenActivity = activity;
        if (milerenActivity != null) {
            Intrinsics.checkNotNull(view);
            popupMenu = new PopupMenu(milerenActivity, view);
        } else {
            popupMenu = null;
        }
        Intrinsics.checkNotNull(popupMenu);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        Intrinsics.checkNotNullExpressionValue(menuInflater, "getMenuInflater(...)");
        menuInflater.inflate(MenuIds.approvalMenu, popupMenu.getMenu());
        popupMenu.show();

		// Matches menuItem.toString() against the labels Reject, Comments and Accept; Reject and
		// Accept pass "reject" or "approve" with the approval, and Comments opens the approval
		// only when it has comments.
		class MenuClickListener implements MenuItem.OnMenuItemClickListener, PopupMenu.OnMenuItemClickListener {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				Intrinsics.checkNotNullParameter(menuItem, "item");
				String obj = menuItem.toString();
				switch (obj.hashCode()) {
					case -1850843201:
						if (obj.equals("Reject")) {
							Intrinsics.checkNotNull(activity);
							activity.getLoginController().showApprovalWithState(approval, "reject");
							break;
						}
						break;
					case -537771500:
						if (obj.equals("Comments") && approval.getComments() != null) {
							Intrinsics.checkNotNull(activity);
							activity.getLoginController().showApproval(approval);
							break;
						}
						break;
					case 1955373352:
						if (obj.equals("Accept")) {
							Intrinsics.checkNotNull(activity);
							activity.getLoginController().showApprovalWithState(approval, "approve");
							break;
						}
						break;
				}
				// Returns true for every item, so the click counts as handled even when no label
				// matched.
				return true;
			}
		}

		final MenuClickListener menuClickListener = new MenuClickListener();

		popupMenu.setOnMenuItemClickListener(menuClickListener);
    }

    @Override
    public ApprovalViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false, so RecyclerView adds the row itself while the parent still
        // supplies its layout params.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.approvalItem, viewGroup, false);
        Intrinsics.checkNotNull(inflate);
        return new ApprovalViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ApprovalViewHolder approvalViewHolder, int i) {
        Intrinsics.checkNotNullParameter(approvalViewHolder, "holder");
		List<Approval> list = approvals;
			Intrinsics.checkNotNull(list);
        approvalViewHolder.bind(list.get(i));
    }

    @Override
    public int getItemCount() {
		List<Approval> list = approvals;
        return list != null ? list.size() : 0;
    }
}
