/*
 * Shows the outcome of a registration request. onCreate reads the RESULT string argument.
 * onViewCreated binds the text and button and prints a failure message when that string is
 * non-empty. It routes both the okay button and the system back press to navigateBack, which
 * leaves for the post-registration destination.
 */
package com.obvotec.mileren.mileren.LoginFlow.Register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.ViewIds;

import kotlin.jvm.internal.Intrinsics;

import androidx.navigation.NavOptions;

import androidx.navigation.fragment.NavHostFragment;

public final class ResultRegisterFragment extends Fragment {
    /**
     * Holds the RESULT argument. An empty string leaves the layout's own text, and a missing
     * argument makes onViewCreated throw.
     */
    private String result;
    private String resultArg;
    public Button okayBtn;
    public TextView resultText;

    private static final void onOkayClick(ResultRegisterFragment resultRegisterFragment, final View view) {
        Intrinsics.checkNotNullParameter(resultRegisterFragment, "this$0");
        resultRegisterFragment.navigateBack();
    }

    /**
     * Throws UninitializedPropertyAccessException if called before onViewCreated has bound the
     * button.
     */
    public final Button getOkayBtn() {
        final Button button = this.okayBtn;
        if (button != null) {
            return button;
        }
        Intrinsics.throwUninitializedPropertyAccessException("okayBtn");
        return null;
    }

    public final TextView getResultText() {
        final TextView textView = this.resultText;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("resultText");
        return null;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        this.resultArg = ((arguments != null) ? arguments.getString("RESULT") : null);
        final Bundle arguments2 = this.getArguments();
        this.result = ((arguments2 != null) ? arguments2.getString("RESULT") : null);
    }

    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        return layoutInflater.inflate(LayoutIds.fragmentResultRegister, viewGroup, false);
    }

    public void onViewCreated(final View view, final Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        final View viewById = view.findViewById(ViewIds.resultText);
        Intrinsics.checkNotNullExpressionValue(viewById, "findViewById(...)");
        setResultText((TextView) viewById);
        final View viewById2 = view.findViewById(ViewIds.okayBtn);
        Intrinsics.checkNotNullExpressionValue(viewById2, "findViewById(...)");
        setOkayBtn((Button) viewById2);
        this
                .getOkayBtn().setOnClickListener(view2 -> ResultRegisterFragment.onOkayClick(this, view2));
        final String text = this.result;
        // Fails when the fragment was created without a RESULT argument, since the reads in
        // onCreate then yield null.
        Intrinsics.checkNotNull(text);
        // For example, RESULT "timeout" shows: Your registration request failed: "<timeout>".
        if (text.length() > 0) {
            this.getResultText().setText("Your registration request failed: \"<" + this.result + ">\"");
        }
        // Enabled from the start, so a back press goes through navigateBack instead of simply
        // popping this fragment.
        final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                ResultRegisterFragment.this.navigateBack();
            }
        };
        // Tied to the view lifecycle owner, so the callback is removed when the view is destroyed
        // and each recreated view adds only its own.
        this.requireActivity().getOnBackPressedDispatcher().addCallback(this.getViewLifecycleOwner(), backCallback);
    }

    /**
     * Both exits share this path. setPopUpTo with inclusive false keeps the pop-up destination
     * itself on the back stack.
     */
    public final void navigateBack() {
        // getFragmentManager returns null when the fragment is not attached, so this must run
        // while attached.
        FragmentManager fragmentManager = getFragmentManager();
        Intrinsics.checkNotNull(fragmentManager);
        fragmentManager
                .beginTransaction().remove(this);
        // navigate away, popping the back stack up to the given destination
        NavHostFragment.findNavController(this)
                .navigate(ViewIds.afterRegisterDestination, null, new NavOptions.Builder().setPopUpTo(ViewIds.registerPopUpDestination, false).build());
    }

    public final void setOkayBtn(final Button okayBtn) {
        Intrinsics.checkNotNullParameter(okayBtn, "<set-?>");
        this.okayBtn = okayBtn;
    }

    public final void setResultText(final TextView resultText) {
        Intrinsics.checkNotNullParameter(resultText, "<set-?>");
        this.resultText = resultText;
    }
}
