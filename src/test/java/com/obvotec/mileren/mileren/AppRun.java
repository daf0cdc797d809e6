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

    /** Starts the app to its home screen and waits, as a user must, until home takes touches (its sync has ended). */
    static HomeActivity startToHome() throws InterruptedException {
        launch();
        HomeActivity home = runUntilStarted(HomeActivity.class, 60);
        waitTouchable(home);
        return home;
    }

    /** Runs the app until the screen takes touches again (at most 20 s). */
    static void waitTouchable(Activity activity) throws InterruptedException {
        for (int i = 0; i < 400 && (activity.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0; i++) {
            idle(50);
        }
    }

    /** Runs the main looper for about this long while background work (network, threads) goes on. */
    static void idle(int millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores a user of the stand-in (stubs/data/papi/users.json) as signed in, as the sign-in flow stores it. */
    static void signIn(String uid) throws java.io.IOException {
        String users = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(System.getProperty("standin.data"), "papi", "users.json")));
        com.google.gson.JsonElement user = com.google.gson.JsonParser.parseString(users).getAsJsonObject().get(uid);
        MilerenApplication app = (MilerenApplication) RuntimeEnvironment.getApplication();
        com.obvotec.mileren.mileren.Data.User.UserProfile profile = new com.google.gson.Gson().fromJson(user, com.obvotec.mileren.mileren.Data.User.UserProfile.class);
        com.obvotec.mileren.mileren.services.AuthenticatorService.SignInResponse signIn = new com.obvotec.mileren.mileren.services.AuthenticatorService.SignInResponse();
        signIn.setUserName(uid);
        signIn.setUserId(profile.getRef());
        com.obvotec.mileren.mileren.Data.LrsConfig lrs = com.obvotec.mileren.mileren.Data.LrsConfig.Companion.createDefault();
        lrs.realmSet$endPoint("https://lrs.mileren.example/");
        signIn.setLrsConfig(lrs);
        app.getUserProfileService().storeUserSigninResponse(signIn);
        app.getUserProfileService().saveUserProfileInfo(profile);
    }

    static List<Integer> menuIds(BottomNavigationView nav) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < nav.getMenu().size(); i++) ids.add(nav.getMenu().getItem(i).getItemId());
        return ids;
    }

    static List<String> texts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    static List<String> texts(View view) {
        return visibleTexts(view);
    }

    /** The fragment the nav host shows. */
    static androidx.fragment.app.Fragment shownFragment(androidx.fragment.app.FragmentActivity activity) {
        androidx.fragment.app.Fragment host = activity.getSupportFragmentManager().getFragments().get(0);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Taps the shown text as a person would (its nearest clickable view), then lets the app run on. */
    static void click(Activity activity, String text) throws InterruptedException {
        click(activity.getWindow().getDecorView(), text);
    }

    static void click(View root, String text) throws InterruptedException {
        tap(root, text);
        idle(300);
    }

    /** Taps the shown text (its nearest clickable view) and returns at once, before the app runs on. */
    static void tap(View root, String text) throws InterruptedException {
        View view = find(root, text);
        for (androidx.recyclerview.widget.RecyclerView list : lists(root, new ArrayList<>())) {
            for (int i = 0; view == null && i < list.getAdapter().getItemCount(); i++) {   // scrolls lists to it
                list.scrollToPosition(i);
                idle(20);
                view = find(root, text);
            }
        }
        if (view == null) throw new AssertionError("\"" + text + "\" is not shown: " + visibleTexts(root));
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    /** Taps the n-th (from 0) shown view with this text. */
    static void clickNth(Activity activity, String text, int n) throws InterruptedException {
        List<View> found = new ArrayList<>();
        findAll(activity.getWindow().getDecorView(), text, found);
        View view = found.get(n);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        idle(300);
    }

    private static void findAll(View view, String text, List<View> found) {
        if (!view.isShown()) return;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findAll(((ViewGroup) view).getChildAt(i), text, found);
        }
    }

    private static List<androidx.recyclerview.widget.RecyclerView> lists(View view, List<androidx.recyclerview.widget.RecyclerView> found) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView && view.isShown()) found.add((androidx.recyclerview.widget.RecyclerView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) lists(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    static View find(View view, String text) {
        List<View> found = new ArrayList<>();
        findAll(view, text, found);
        return found.isEmpty() ? null : found.get(0);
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
