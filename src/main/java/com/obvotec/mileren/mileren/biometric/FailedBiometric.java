/*
 * Shows a failure screen: onCreate reads two string arguments, onCreateView inflates the
 * failed-biometric layout, and onViewCreated puts the first argument into the error text view. The
 * fragment lifecycle runs onCreate before the view callbacks, so the message is already set when
 * it is displayed.
 */
package com.obvotec.mileren.mileren.biometric;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obvotec.mileren.mileren.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A simple [Fragment] subclass.
 */
public final class FailedBiometric extends Fragment {
    private String message;
    private String detail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments bundle both fields stay null, and the error text view is then given
        // null, which a TextView shows as empty text.
        if (getArguments() != null) {
            message = getArguments().getString("param1");
            detail = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_failed_biometric, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView)view.findViewById(R.id.failedErrorText)).setText(message);

    }

    public final static FailedBiometricCompanion companion = new FailedBiometricCompanion(null);

    public final static class FailedBiometricCompanion {
        private FailedBiometricCompanion() {
        }

        public FailedBiometricCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
