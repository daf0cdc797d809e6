package com.obvotec.mileren.mileren.CustomUi;

import android.os.SystemClock;
import android.view.View;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Wraps a click handler and passes a click on only after a set interval has passed since the last
 * click it passed on, so fast repeat taps are dropped. lastClickTime starts at zero and
 * elapsedRealtime counts from boot, so the first click nearly always gets through.
 */
public final class SafeClickListener implements View.OnClickListener {

    private int debounceMillis;
    private final Function1<View, Unit> onSafeClick;

    private long lastClickTime;

    public SafeClickListener(int debounceMillis, Function1<? super View, Unit> onSafeCLick) {
        Intrinsics.checkNotNullParameter(onSafeCLick, "onSafeCLick");
        this.debounceMillis = debounceMillis;
        this.onSafeClick = (Function1<View, Unit>) onSafeCLick;
    }

    // Default-argument constructor: bit 0 of the mask selects a 1000 ms interval.
    public SafeClickListener(int debounceMillis, Function1 onSafeCLick, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 1000 : debounceMillis, onSafeCLick);
    }


    @Override
    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        // With an interval of 1000, if the last accepted click was at 5000 ms, a click at 5600 is
        // ignored (600 < 1000) and one at 6000 gets through. Ignored clicks do not reset the
        // timer.
        if (SystemClock.elapsedRealtime() - this.lastClickTime >= (long)this.debounceMillis) {
            this.lastClickTime = SystemClock.elapsedRealtime();
            this.onSafeClick.invoke(v);
        }

    }
}
