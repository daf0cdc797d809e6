/*
 * Shows a list of catalogue entries in a RecyclerView. The adapter inflates one row per holder.
 * Each bind fills the row's image, title, detail and type from one entry and sets a click that
 * hands that entry to the fragment's openItem. The detail's line limit is set twice: once during
 * bind, then again after the title is laid out, so that for one to three title lines the title and
 * detail add up to five.
 */
package app.catalogue.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvotec.mileren.mileren.Data.Catalogue.HomeItemEntry;
import com.obvotec.mileren.mileren.HomeActivity.SeeAllFragment.SeeAllFragment;
import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.ViewIds;
import com.squareup.picasso.Picasso;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SeeAllAdapter extends RecyclerView.Adapter<SeeAllAdapter.ViewHolder> {
   private final SeeAllFragment fragment;
   private final List<HomeItemEntry> items;

   public SeeAllAdapter(SeeAllFragment fragment, List<? extends HomeItemEntry> items) {
      super();
      Intrinsics.checkNotNullParameter(fragment, "fragment");
      Intrinsics.checkNotNullParameter(items, "items");
      this.fragment = fragment;
      // The cast keeps the caller's list object itself, and the count and position lookups read it
      // directly.
      this.items = (List)items;
   }

   @Override
   public void onBindViewHolder(SeeAllAdapter.ViewHolder holder, int position) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      holder.bind((HomeItemEntry)this.items.get(position));
   }

   @Override
   public SeeAllAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      // attachToRoot is false because RecyclerView adds the row itself; the parent is still passed
      // so the row's layout params resolve against it.
      View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.seeAllItem, parent, false);
      Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
      return new SeeAllAdapter.ViewHolder(view, this.fragment);
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   public static final class ViewHolder extends RecyclerView.ViewHolder {
      private final View itemView;
      private final SeeAllFragment seeAllFragment;
      private final ImageView thumbnail;
      private final TextView titleView;
      private final TextView detailView;
      private final TextView typeView;

      public ViewHolder(View view, SeeAllFragment fragment) {
         super(view);
         Intrinsics.checkNotNullParameter(view, "view");
         Intrinsics.checkNotNullParameter(fragment, "fragment");
         this.itemView = view;
         this.seeAllFragment = fragment;
         // The four child views are looked up once per holder and reused on every bind.
         this.thumbnail = (ImageView)view.findViewById(ViewIds.itemImage);
         this.titleView = (TextView)view.findViewById(ViewIds.itemTitle);
         this.detailView = (TextView)view.findViewById(ViewIds.itemDetail);
         this.typeView = (TextView)view.findViewById(ViewIds.itemType);
      }

      // Runs after layout, when the title's real line count is known; the detail gets the remaining lines.
      private static final void adjustMaxLines(SeeAllAdapter.ViewHolder holder) {
         Intrinsics.checkNotNullParameter(holder, "this$0");
         switch (holder.titleView.getLineCount()) {
         case 1:
            holder.detailView.setMaxLines(4);
            break;
         case 2:
            holder.detailView.setMaxLines(3);
            break;
         case 3:
            holder.detailView.setMaxLines(2);
            break;
         default:
            break;
         }
      }

      private static final void openItem(SeeAllAdapter.ViewHolder holder, HomeItemEntry item, View it) {
         Intrinsics.checkNotNullParameter(holder, "this$0");
         Intrinsics.checkNotNullParameter(item, "$item");
         // Passes the entry captured by the bind that set this listener.
         holder.seeAllFragment.openItem(item);
      }

      public final void bind(final HomeItemEntry item) {
         Intrinsics.checkNotNullParameter(item, "item");
         // Resized to 200 by 150 pixels and center-cropped, so the image fills the thumbnail with
         // its overflow cut off rather than stretched.
         Picasso.get().load(item.getImage()).resize(200, 150).centerCrop().into(this.thumbnail);
         this.titleView.setText(item.getTitle());
         this.detailView.setText(item.getDetail());
         // A first guess from the line count the title reports now: 2 lines give the detail 3, and
         // 0 gives 5.
         this.detailView.setMaxLines(5 - this.titleView.getLineCount());
         this.typeView.setText(item.getType());
         // post queues the correction behind the pending layout pass, so it reads the new title's
         // measured line count.
         this.titleView.post(() -> adjustMaxLines(SeeAllAdapter.ViewHolder.this));
         // Each bind replaces the previous listener, so a recycled row opens the entry it now
         // shows.
         this.itemView.setOnClickListener((v) -> openItem(SeeAllAdapter.ViewHolder.this, item, v));
      }
   }
}
