/*
 * Shows the login-process screen; the fragment only inflates its layout and adds no behaviour
 * beyond rejecting null arguments.
 */
package com.obvotec.mileren.mileren.LoginFlow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obvotec.mileren.mileren.LayoutIds;

import kotlin.jvm.internal.Intrinsics;

public final class LoginProcessFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutIds.fragmentLoginProcess, container, false);
    }

    @Override
    public void onAttach(final Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
    }
};
