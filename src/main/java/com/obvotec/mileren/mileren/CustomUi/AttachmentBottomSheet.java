/*
 * Shows one item's attachments in a bottom-sheet dialog, as a vertical list with dividers between
 * rows. The caller hands over the list and item id through load() before the sheet's view exists;
 * the method only stores them. When the framework later calls onViewCreated, the stored values go
 * straight into a new AttachmentListAdapter. The state sits in private fields behind public
 * getters and setters, so a subclass can read and replace the list view, adapter, id and data
 * without touching the fields.
 */
package com.obvotec.mileren.mileren.CustomUi;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.AttachmentListAdapter;

import com.obvotec.mileren.mileren.Data.Attachment;
import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.ViewIds;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class AttachmentBottomSheet extends BottomSheetDialogFragment {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private AttachmentListAdapter adapter;
    private List<Attachment> attachments;
    /**
     * Starts as an empty string, so the adapter gets a non-null id even when only setAttachments
     * was called.
     */
    private String itemId = "";
    private RecyclerView recyclerView;

    public final List<Attachment> getAttachments() {
        return this.attachments;
    }

    public final String getItemId() {
        return this.itemId;
    }

    public final AttachmentListAdapter getAdapter() {
        return this.adapter;
    }

    public final RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    /**
     * Stores the values and builds nothing. It must run before onViewCreated: a later call changes
     * the fields but not an adapter that already exists.
     */
    public void load(List<Attachment> list, String id) {
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter(id, "id");
        this.itemId = id;
        this.attachments = list;
    }

    public final void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public final void setItemId(String itemId) {
        Intrinsics.checkNotNullParameter(itemId, "<set-?>");
        this.itemId = itemId;
    }

    public final void setAdapter(AttachmentListAdapter adapter) {
        this.adapter = adapter;
    }

    public final void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Passing false for attachToRoot leaves the dialog fragment to add the inflated view
        // itself.
        return inflater.inflate(LayoutIds.attachmentSheet, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        this.recyclerView = (RecyclerView) view.findViewById(ViewIds.attachmentList);
        Context context = getContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        RecyclerView recyclerView2 = this.recyclerView;
        Intrinsics.checkNotNull(recyclerView2);
        recyclerView2.setLayoutManager(linearLayoutManager);
        RecyclerView contextView = this.recyclerView;
        Intrinsics.checkNotNull(contextView);
        // The divider takes its orientation from the layout manager, which is vertical by default,
        // so lines fall between rows.
        DividerItemDecoration divider = new DividerItemDecoration(contextView.getContext(), linearLayoutManager.getOrientation());
        RecyclerView recyclerView3 = this.recyclerView;
        Intrinsics.checkNotNull(recyclerView3);
        recyclerView3.addItemDecoration(divider);
        String itemId = this.itemId;
        List<Attachment> attachments = this.attachments;
        // Throws NullPointerException if neither load nor setAttachments supplied a list before
        // the view was created.
        Intrinsics.checkNotNull(attachments);
        Context adapterContext = getContext();
        // getContext returns null only when the fragment is detached. While its view is being
        // created the fragment is attached, so this check passes.
        Intrinsics.checkNotNull(adapterContext);
        this.adapter = new AttachmentListAdapter(itemId, attachments, adapterContext);
        RecyclerView recyclerView4 = this.recyclerView;
        Intrinsics.checkNotNull(recyclerView4);
        recyclerView4.setAdapter(this.adapter);

    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
