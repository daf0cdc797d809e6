/*
 * Shows a list of sessions as rows in a RecyclerView. Each row is filled from one Session and
 * opens the owning fragment's enrolment dialog when tapped. The adapter holds the fragment and the
 * list: onCreateViewHolder inflates a row and passes the fragment on, and onBindViewHolder hands
 * the session at that position to the holder's bindSession. The holder looks up its text views
 * once, when it is built. bindSession then sets text, visibility and the click listener on every
 * bind, and it resets the visibility of each view it may hide, so a recycled row shows nothing
 * left over from its previous session.
 */
package app.agenda.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem;
import com.obvotec.mileren.mileren.Data.Catalogue.Session;
import com.obvotec.mileren.mileren.HomeActivity.ViewContentFragment.EventItemFragment;
import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.PluralIds;
import com.obvotec.mileren.mileren.StringIds;
import com.obvotec.mileren.mileren.ViewIds;

import io.noties.markwon.Markwon;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.SessionViewHolder> {

    private final EventItemFragment fragment;
    private final List<Session> sessions;

    /**
     * Keeps the caller's list reference as it is, cast to List<Session>. The adapter only reads
     * from it, so the cast cannot let wrong types in, and the item count follows the list's
     * current size.
     */
    public SessionAdapter(EventItemFragment fragment, List<? extends Session> sessions) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(sessions, "sessions");
        this.fragment = fragment;
        this.sessions = (List<Session>) sessions;
    }

    @Override
    public void onBindViewHolder(SessionViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // RecyclerView supplies a position from 0 up to getItemCount() minus one, that is, within
        // the list's bounds.
        holder.bindSession(sessions.get(position));
    }

    @Override
    public SessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflating against the parent with attachToRoot false lets the row take its layout params
        // from the RecyclerView, which still does the attaching itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.session_list_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        EventItemFragment fragment = this.fragment;
        return new SessionViewHolder(view, fragment);
    }

    @Override
    public int getItemCount() {
        return sessions.size();
    }

    /**
     * Caches one row's views and a Markwon renderer, and rewrites them for whichever session the
     * row is bound to.
     */
    public static final class SessionViewHolder extends RecyclerView.ViewHolder {

        private final View itemView;
        private final EventItemFragment fragment;
        private final Resources resources;
        private final Markwon markwon;
        private final TextView titleView;
        private final TextView venueView;
        private final TextView startDateView;
        private final TextView startTimeView;
        private final TextView endDateView;
        private final TextView endTimeView;
        private final TextView spacesLabelView;
        private final TextView spacesView;
        private final TextView statusView;
        private final TextView statusDateView;
        private final TextView statusBadgeView;

        /**
         * The fragment must have a context when a holder is built, or checkNotNull throws. Each
         * holder builds its own Markwon instance from that context.
         */
        public SessionViewHolder(View view, EventItemFragment fragment) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            this.itemView = view;
            this.fragment = fragment;
            this.resources = view.getResources();
            Context context = fragment.getContext();
            Intrinsics.checkNotNull(context);
            Markwon loader = Markwon.create(context);
            Intrinsics.checkNotNullExpressionValue(loader, "create(...)");
            this.markwon = loader;
            this.titleView = view.findViewById(ViewIds.session_title);
            this.venueView = view.findViewById(ViewIds.session_venue);
            this.startDateView = view.findViewById(ViewIds.session_start_date);
            this.startTimeView = view.findViewById(ViewIds.session_start_time);
            this.endDateView = view.findViewById(ViewIds.session_end_date);
            this.endTimeView = view.findViewById(ViewIds.session_end_time);
            this.spacesLabelView = view.findViewById(ViewIds.session_spaces_label);
            this.spacesView = view.findViewById(ViewIds.session_spaces);
            this.statusView = view.findViewById(ViewIds.session_status);
            this.statusDateView = view.findViewById(ViewIds.session_status_date);
            this.statusBadgeView = view.findViewById(ViewIds.session_status_badge);
        }

        /**
         * Tap handler that passes the session's id to the fragment's showEnrolDialog. A session
         * with a null id throws at checkNotNull before any dialog opens.
         */
        private static final void onSessionClick(SessionViewHolder holder, Session session, View view) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            Intrinsics.checkNotNullParameter(session, "$session");
            EventItemFragment fragment = holder.fragment;
            String id = session.getId();
            Intrinsics.checkNotNull(id);
            fragment.showEnrolDialog(id);
        }

        public final void bindSession(Session session) {
            Intrinsics.checkNotNullParameter(session, "session");

            // These formatters use the default locale and are made on each bind. The date-time one
            // (medium date, short time) is used for deadlines, and the other two split start and
            // end into separate date and time fields.
            DateFormat dateTimeInstance = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
            DateFormat dateInstance = DateFormat.getDateInstance(DateFormat.MEDIUM);
            DateFormat timeInstance = DateFormat.getTimeInstance(DateFormat.SHORT);

            titleView.setText(session.getLocation());
            spacesView.setText(String.valueOf(session.getAvailableSeats()));
            startDateView.setText(dateInstance.format(session.getStartDate()));
            startTimeView.setText(timeInstance.format(session.getStartDate()));
            endDateView.setText(dateInstance.format(session.getEndDate()));
            endTimeView.setText(timeInstance.format(session.getEndDate()));

            String description = session.getDescription();
            // A null or empty value hides the view; anything else is rendered into it as
            // Markdown.
            if (description == null || !(description.length() > 0)) {
                venueView.setVisibility(View.GONE);
            } else {
                venueView.setVisibility(View.VISIBLE);
                markwon.setMarkdown(venueView, description);
            }

            // The branches are checked in order and the first match wins: attending status, then
            // attended status, then an enrolment value of pending admin or second-level approval,
            // then pending user approval, and otherwise the enrolment deadline. The attending case
            // and both pending cases show the cancellation deadline, the attended case hides both
            // deadline views, and the final case hides the badge.
            String status = session.getStatus();
            Session.Companion companion = Session.Companion;
            if (Intrinsics.areEqual(status, companion.getAttendingStatus())) {
                statusBadgeView.setVisibility(View.VISIBLE);
                statusBadgeView.setText(StringIds.session_attending);
                statusView.setVisibility(View.VISIBLE);
                statusDateView.setVisibility(View.VISIBLE);
                statusView.setText(StringIds.session_cancellation_deadline);
                statusDateView.setText(dateTimeInstance.format(session.getCancellationDeadline()));
            } else if (Intrinsics.areEqual(session.getStatus(), companion.getAttendedStatus())) {
                statusBadgeView.setVisibility(View.VISIBLE);
                statusBadgeView.setText(StringIds.session_attended);
                statusView.setVisibility(View.GONE);
                statusDateView.setVisibility(View.GONE);
            } else if (Intrinsics.areEqual(session.getEnrolment(), CatalogueItem.Companion.pendingAdminApprovalStatus())
                    || Intrinsics.areEqual(session.getEnrolment(), "PendingSecondLevelApproval")) {
                statusBadgeView.setVisibility(View.VISIBLE);
                statusBadgeView.setText(StringIds.session_pending_approval);
                statusView.setVisibility(View.VISIBLE);
                statusDateView.setVisibility(View.VISIBLE);
                statusView.setText(StringIds.session_cancellation_deadline);
                statusDateView.setText(dateTimeInstance.format(session.getCancellationDeadline()));
            } else if (Intrinsics.areEqual(session.getEnrolment(), CatalogueItem.Companion.pendingUserApprovalStatus())) {
                statusBadgeView.setVisibility(View.VISIBLE);
                statusBadgeView.setText(StringIds.session_pending_user_approval);
                statusView.setVisibility(View.VISIBLE);
                statusDateView.setVisibility(View.VISIBLE);
                statusView.setText(StringIds.session_cancellation_deadline);
                statusDateView.setText(dateTimeInstance.format(session.getCancellationDeadline()));
            } else {
                statusBadgeView.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                statusDateView.setVisibility(View.VISIBLE);
                statusView.setText(StringIds.session_enrolment_deadline);
                statusDateView.setText(dateTimeInstance.format(session.getEnrolmentDeadline()));
            }

            // Seat counts are hidden once the session has ended
            Date date = session.getEndDate();
            // The end date must be non-null, or binding throws here. It is compared with the time
            // of binding, so the row keeps its state until it is rebound. For example, a session
            // ending at 10:00 that is bound at 11:00 hides both seat views, while one bound at
            // 09:00 shows them.
            Intrinsics.checkNotNull(date);
            if (date.before(new Date())) {
                spacesView.setVisibility(View.GONE);
                spacesLabelView.setVisibility(View.GONE);
            } else {
                spacesView.setVisibility(View.VISIBLE);
                spacesLabelView.setVisibility(View.VISIBLE);
            }
            // This plural string is what the seat view finally shows. The seat count both picks
            // the plural form and fills the format argument, so with English rules 1 picks the
            // "one" form and 5 picks the "other" form.
            spacesView.setText(resources.getQuantityString(PluralIds.spaces_available, session.getAvailableSeats(), session.getAvailableSeats()));

            // A new listener is set on each bind, so a tap always acts on the session bound last,
            // not on one from before the row was recycled.
            itemView.setOnClickListener(view -> onSessionClick(SessionViewHolder.this, session, view));
        }
    }
}
