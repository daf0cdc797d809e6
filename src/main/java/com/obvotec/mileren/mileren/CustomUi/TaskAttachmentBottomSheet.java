/*
 * Attachment sheet that builds its list with AttachmentAdapter instead of the parent's
 * AttachmentListAdapter. Because the parent's fields are private, it reaches all shared state
 * through the inherited getters and setters. The flow is unchanged: load stores the id and list,
 * onCreateView inflates the same sheet layout, and onViewCreated attaches a layout manager, a
 * divider and the adapter. Since setAdapter accepts AttachmentListAdapter, the new adapter goes
 * into the same field and getAdapter returns it.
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

import app.task.AttachmentAdapter;

import com.obvotec.mileren.mileren.Data.Attachment;
import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.ViewIds;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TaskAttachmentBottomSheet extends AttachmentBottomSheet {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    @Override
    public void load(List<Attachment> list, String id) {
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter(id, "id");
        // Uses the setters because the parent's id and list fields are private. Callers must still
        // call load before the view is created.
        setItemId(id);
        setAttachments(list);
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(LayoutIds.attachmentSheet, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Deliberately skips super.onViewCreated, so the parent's wiring with
        // AttachmentListAdapter never runs and the list gets only one adapter.
        Intrinsics.checkNotNullParameter(view, "view");
        setRecyclerView((RecyclerView) view.findViewById(ViewIds.attachmentList));
        Context context = getContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        RecyclerView recyclerView = getRecyclerView();
        Intrinsics.checkNotNull(recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);
        RecyclerView contextView = getRecyclerView();
        Intrinsics.checkNotNull(contextView);
        DividerItemDecoration divider = new DividerItemDecoration(contextView.getContext(), linearLayoutManager.getOrientation());
        RecyclerView recyclerView2 = getRecyclerView();
        Intrinsics.checkNotNull(recyclerView2);
        recyclerView2.addItemDecoration(divider);
        String itemId = getItemId();
        List<Attachment> attachments = getAttachments();
        // Throws NullPointerException if no list was loaded before the view was created.
        Intrinsics.checkNotNull(attachments);
        Context adapterContext = getContext();
        Intrinsics.checkNotNull(adapterContext);
        setAdapter(new AttachmentAdapter(itemId, attachments, adapterContext));
        RecyclerView recyclerView3 = getRecyclerView();
        Intrinsics.checkNotNull(recyclerView3);
        recyclerView3.setAdapter(getAdapter());
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
