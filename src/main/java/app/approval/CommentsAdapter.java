/*
 * Shows comments in a RecyclerView, one row each with its text, author and date.
 * onCreateViewHolder inflates a row whose views the holder caches, and onBindViewHolder passes the
 * comment at that position to bind. The list is kept by reference, so changes to it appear once
 * the adapter is notified.
 */
package app.approval;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvotec.mileren.mileren.MilerenActivity;
import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.ViewIds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import kotlin.jvm.internal.Intrinsics;

public final class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentViewHolder> {
    private MilerenActivity activity;

    private final ArrayList<Comment> comments;

    public final class CommentViewHolder extends RecyclerView.ViewHolder {
        private final TextView authorView;
        private final TextView dateView;
        private final TextView messageView;

        /**
         * Throws when the holder is created if the row layout lacks any of the three views.
         */
        public CommentViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
            View findViewById = view.findViewById(ViewIds.commentText);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            messageView = (TextView) findViewById;
            View findViewById2 = view.findViewById(ViewIds.commentAuthor);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
            authorView = (TextView) findViewById2;
            View findViewById3 = view.findViewById(ViewIds.commentDate);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
            dateView = (TextView) findViewById3;
        }

        public final void bind(Comment comment) {
            Intrinsics.checkNotNullParameter(comment, "approvalComment");
            messageView.setText(comment.getText());
            authorView.setText(comment.getAuthor());
            // Formatting in UTC keeps the shown day independent of the device time zone; the day
            // and month names follow the default locale.
            TimeZone timeZone = TimeZone.getTimeZone("UTC");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy");
            simpleDateFormat.setTimeZone(timeZone);
            TextView textView = dateView;
            // A null date shows an empty string instead of reaching format.
            textView.setText(comment.getDate() == null ? "" : simpleDateFormat.format(comment.getDate()));
        }
    }

    /**
     * Both arguments must be non-null, or checkNotNullParameter throws; the list is stored as
     * given.
     */
    public CommentsAdapter(MilerenActivity milerenActivity, ArrayList<Comment> arrayList) {
        Intrinsics.checkNotNullParameter(milerenActivity, "act");
        Intrinsics.checkNotNullParameter(arrayList, "approvals");
        activity = milerenActivity;
        comments = arrayList;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.commentItem, viewGroup, false);
        Intrinsics.checkNotNull(inflate);
        return new CommentViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder commentViewHolder, int i) {
        Intrinsics.checkNotNullParameter(commentViewHolder, "holder");
        ArrayList<Comment> arrayList = comments;
        // With a null list getItemCount is zero, so this is not reached for one.
        Intrinsics.checkNotNull(arrayList);
		Object obj = arrayList.get(i);
        Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
        commentViewHolder.bind((Comment)obj);
    }

    @Override
    public int getItemCount() {
		ArrayList<Comment> arrayList = comments;
        return arrayList != null ? arrayList.size() : 0;
    }
}
