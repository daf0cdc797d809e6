package com.obvotec.mileren.mileren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity;
import com.obvotec.mileren.mileren.StartUpActivity.StartupActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app the way a user starts it, under Robolectric: the launcher activity, then whatever it starts, with the
 * main looper run and the clock moved on while the app's background work (network, downloads) completes.
 */
final class AppRun {
    private AppRun() {
    }

    /** Launches StartupActivity as the launcher would, with the connectivity broadcast a device keeps sticky. */
    static ActivityController<StartupActivity> launch() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return Robolectric.buildActivity(StartupActivity.class).setup();
    }

    /** Runs the app until it starts an activity of the given class (or fails after the time-out), and starts it. */
    static <T extends Activity> T runUntilStarted(Class<T> type, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                T started = Robolectric.buildActivity(type, next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                return started;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the app did not start " + type.getSimpleName() + " within " + seconds + " s");
    }

    static HomeActivity startToHome() throws InterruptedException {
        launch();
        return runUntilStarted(HomeActivity.class, 60);
    }

    /** The texts a person sees: visible text views, and the bottom navigation's tab titles. */
    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof BottomNavigationView) {
            android.view.Menu menu = ((BottomNavigationView) view).getMenu();
            for (int i = 0; i < menu.size(); i++) texts.add("[tab] " + menu.getItem(i).getTitle());
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
