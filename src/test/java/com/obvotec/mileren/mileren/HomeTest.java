/*
 * Covers the home activity under Robolectric on a tall, narrow screen, so every tile is laid out.
 * The tests cover bottom navigation menus for signed-out and signed-in users, library rows and
 * tiles, search, action URIs, the profile refresh, the update prompt, the biometric gate and row
 * sorting. Most tests start the activity through AppRun, act by tapping or by calling
 * handleActionUri, idle the main looper for a fixed time, then check the nav controller's current
 * destination or the visible texts. Tests that change the stored "scope" JSON in shared
 * preferences, or the config in Realm, then set app.scope to null or build a new HomeActivity
 * before checking the effect. The last test calls HomeItemRow.applySort directly on entries built
 * in code.
 */
package com.obvotec.mileren.mileren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvotec.mileren.mileren.Data.Application.HomeTile;
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity;
import com.obvotec.mileren.mileren.HomeActivity.HomeFragment.HomeItemRow;
import com.obvotec.mileren.mileren.HomeActivity.SeeAllFragment.SeeAllFragment;
import com.obvotec.mileren.mileren.HomeActivity.Tiles.TileFragment;
import com.obvotec.mileren.mileren.HomeActivity.ViewContentFragment.CurriculumLandingFragment;
import com.obvotec.mileren.mileren.HomeActivity.ViewContentFragment.FileLandingFragment;

import java.util.Arrays;
import java.util.List;

import home.tiles.HomeTileAdapter;

import notes.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's jobs, from the launcher on, against the stand-in backend (a tall screen shows every tile). */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class HomeTest {

    @Test
    public void bottomNavigationOpensEachTabFollowsUnreadNotesAndGoesOffline() throws Exception {
        HomeActivity home = AppRun.startToHome();
        BottomNavigationView nav = home.findViewById(ViewIds.bottomNavigation);
        // signed out, with a home tab: the signed-out home menu
        assertEquals(Arrays.asList(ViewIds.homeTab, ViewIds.secondTab, ViewIds.offlineTab, ViewIds.notificationsTab), AppRun.menuIds(nav));
        // Each menu item id doubles as a navigation destination id, so selecting a tab must land
        // on the destination with that id.
        for (int tab : AppRun.menuIds(nav)) {
            nav.setSelectedItemId(tab);
            AppRun.idle(300);
            assertEquals(tab, home.navController.getCurrentDestination().getId());
        }
        // Saving one unread note through Realm must raise the notifications badge to 1 without any
        // tap.
        Notification note = new Notification();
        note.setId(7);
        home.getMilerenApplication().getRealmDB().saveNote(note);
        AppRun.idle(300);
        assertEquals(1, nav.getBadge(ViewIds.notificationsTab).getNumber());

        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network plus the connectivity broadcast stands for losing the connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.idle(300);
        // Going offline moves the user to the offline tab and disables the second tab.
        assertEquals(ViewIds.offlineTab, home.navController.getCurrentDestination().getId());
        assertFalse(nav.getMenu().findItem(ViewIds.secondTab).isEnabled());
    }

    @Test
    public void libraryRowsOpenTheirItemsAndSeeAllListsARowInItsOrder() throws Exception {
        HomeActivity home = AppRun.startToHome();
        AppRun.click(home, "Browse everything");
        // The library tile leads to the library destination, whose rows are listed by their
        // titles.
        assertEquals(ViewIds.libraryFragment, home.navController.getCurrentDestination().getId());
        List<String> texts = AppRun.texts(home);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Required", "History", "Science", "Aqueducts")));
        assertFalse(texts.contains("For you"));   // the static row is for signed-in users

        AppRun.click(home, "Aqueducts");
        // An item of this kind opens its landing fragment, which shows the item's description.
        assertTrue(AppRun.shownFragment(home) instanceof FileLandingFragment);
        assertTrue(AppRun.texts(home).contains("How water reached the towns"));
        home.onBackPressed();
        AppRun.idle(300);
        // the History row (the second) is sorted newest change first
        AppRun.clickNth(home, "See all", 1);
        assertTrue(AppRun.shownFragment(home) instanceof SeeAllFragment);
        List<String> seeAll = AppRun.texts(home);
        // The expected order is Roman Britain, then Roman roads, then Draw a fort.
        assertTrue(seeAll.toString(), seeAll.indexOf("Roman Britain") < seeAll.indexOf("Roman roads"));
        assertTrue(seeAll.toString(), seeAll.indexOf("Roman roads") < seeAll.indexOf("Draw a fort"));
    }

    @Test
    public void tilesOpenTheirPlaylistFeedLinkAndCommands() throws Exception {
        HomeActivity home = AppRun.startToHome();
        AppRun.click(home, "Science");
        // A category tile opens a playlist of every item in that category.
        assertEquals(ViewIds.playlistFragment, home.navController.getCurrentDestination().getId());
        assertTrue(AppRun.texts(home).containsAll(Arrays.asList("Aqueducts", "Bridges", "Birdsong", "Tides")));
        home.onBackPressed();
        AppRun.idle(300);

        AppRun.click(home, "Art");
        // A category with no items shows the empty message instead of an empty list.
        assertTrue(AppRun.texts(home).toString(), AppRun.texts(home).contains(home.getString(StringIds.emptyMessage)));
        home.onBackPressed();
        AppRun.idle(300);

        AppRun.click(home, "Museum news");
        assertEquals(ViewIds.rssFragment, home.navController.getCurrentDestination().getId());
        // The feed loads asynchronously, so the loop polls up to 50 times at 100 ms each for the
        // last article.
        for (int i = 0; i < 50 && !AppRun.texts(home).contains("Late opening"); i++) AppRun.idle(100);
        assertTrue(AppRun.texts(home).toString(), AppRun.texts(home).containsAll(Arrays.asList("New gallery opens", "Late opening")));
        AppRun.click(home, "New gallery opens");
        Intent article = shadowOf(home).getNextStartedActivity();
        // An article opens in HTMLActivity with its address in the "URL" extra.
        assertEquals(HTMLActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("https://museum.mileren.example/news/gallery.html", article.getStringExtra("URL"));
        home.onBackPressed();
        AppRun.idle(300);

        AppRun.click(home, "The museum's website");
        Intent link = shadowOf(home).getNextStartedActivity();
        // A link tile hands its address to an external viewer through ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://museum.mileren.example/", link.getDataString());

        home.navController.navigate(ViewIds.homeTab);   // back from the browser
        AppRun.idle(300);
        // This tile's destination is the password reset screen.
        AppRun.click(home, "Register");
        assertEquals(ViewIds.passwordResetScreen, home.navController.getCurrentDestination().getId());
        home.navController.navigate(ViewIds.homeTab);
        AppRun.idle(300);
        AppRun.click(home, "Staff sign-in");   // the sign-in service's stand-in: nobody named for this run, "cancelled"
        // A cancelled sign-in leaves the user on the home tab and signed out.
        assertEquals(ViewIds.homeTab, home.navController.getCurrentDestination().getId());
        assertFalse(home.getMilerenApplication().getUserProfileService().isSignedIn());
        AppRun.click(home, "Sign in to start learning");   // the first tile set has an sso tile: password sign-in
        assertEquals(ViewIds.passwordLoginScreen, home.navController.getCurrentDestination().getId());
    }

    @Test
    public void searchFiltersByTypeAndCategoryAndAQueryWithoutMatchesClearsTheResults() throws Exception {
        HomeActivity home = AppRun.startToHome();
        BottomNavigationView nav = home.findViewById(ViewIds.bottomNavigation);
        nav.setSelectedItemId(ViewIds.secondTab);
        AppRun.idle(300);
        // The search tab lists the content types and the categories before any query is typed.
        assertTrue(AppRun.texts(home).containsAll(Arrays.asList("Types", "Curriculum", "Event", "Categories", "History", "Science")));

        SearchView search = home.findViewById(ViewIds.searchView);
        search.setQuery("water", false);      // a word of a description
        AppRun.idle(300);
        assertTrue(AppRun.texts(home).toString(), AppRun.texts(home).contains("Aqueducts"));
        search.setQuery("the", false);        // a stop word: removed from the index
        AppRun.idle(300);
        assertFalse(AppRun.texts(home).toString(), AppRun.texts(home).contains("Aqueducts"));
        // Clearing the query brings the type and category lists back for the taps below.
        search.setQuery("", false);
        AppRun.idle(300);

        AppRun.click(home, "Event");
        // A type opens a See all list holding only items of that type.
        assertTrue(AppRun.shownFragment(home) instanceof SeeAllFragment);
        assertTrue(AppRun.texts(home).contains("Site visit"));
        assertFalse(AppRun.texts(home).contains("Roman roads"));
        home.onBackPressed();
        AppRun.idle(300);
        AppRun.click(home, "Science");
        // A category from the search tab lists its items across types but leaves out other
        // categories.
        List<String> science = AppRun.texts(home);
        assertTrue(science.toString(), science.containsAll(Arrays.asList("Aqueducts", "Bridges", "How leaves work")));
        assertFalse(science.contains("Roman roads"));
    }

    @Test
    public void aTileCardShowsOnlyItsOwnPictureAndAPullEndsAlsoWhenTheSyncIsRefused() throws Exception {
        HomeActivity home = AppRun.startToHome();
        TileFragment tiles = (TileFragment) AppRun.shownFragment(home);
        List<HomeTile> shown = tiles.getAdapter().getItems();
        // Both indices stay 0 if a title is missing, which would point the checks below at the
        // first tile.
        int history = 0, art = 0;
        for (int i = 0; i < shown.size(); i++) {
            if (shown.get(i).getTitle().equals("History")) history = i;
            if (shown.get(i).getTitle().equals("Art")) art = i;
        }
        RecyclerView list = tiles.requireView().findViewById(R.id.recycler);
        RecyclerView.ViewHolder card = list.findViewHolderForAdapterPosition(history + 1);   // History's card (the header is first)
        // Realm objects can only be changed inside a write transaction.
        home.getMilerenApplication().getRealmDB().getRealm().beginTransaction();
        shown.get(art).setImage(null);                                                          // the Art tile comes without a picture
        home.getMilerenApplication().getRealmDB().getRealm().commitTransaction();
        tiles.getAdapter().onBindViewHolder((HomeTileAdapter.HomeTileViewHolder) card, art + 1);   // the list reuses History's card for Art
        ImageView picture = card.itemView.findViewById(R.id.imageView);
        // The transition name comes from the bound position, so the card must now carry Art's
        // index, not History's.
        assertEquals("image-" + art, picture.getTransitionName());
        // With no picture, the card must show the placeholder drawable instead of keeping
        // History's picture.
        assertEquals(R.drawable.tile_placeholder, shadowOf(picture.getDrawable()).getCreatedFromResId());

        // the organisation's service credentials have changed: PAPI refuses the pull's sync, and the pull still ends
        SharedPreferences prefs = home.getSharedPreferences("scope", 0);
        // The stored scope is parsed, changed and written back as JSON.
        JsonObject scope = JsonParser.parseString(prefs.getString("scope", "")).getAsJsonObject();
        scope.addProperty("credentials", "learner-app:retired-secret");
        prefs.edit().putString("scope", scope.toString()).commit();
        // Clearing the application's scope field makes the app read the changed preferences again.
        home.getMilerenApplication().scope = null;
        SwipeRefreshLayout pull = tiles.requireView().findViewById(ViewIds.swipeRefresh);
        // The refresh indicator is turned on by hand, as a pull would do.
        pull.setRefreshing(true);
        tiles.registerSyncCallback();   // what the pull runs
        // The test passes once the indicator turns off, showing the refused sync still ends the
        // pull.
        SignedInRun.idleUntil(() -> !pull.isRefreshing(), 10);
    }

    /** A home screen that closes stops its preferences timer, and a pull on its tiles still under way ends quietly. */
    @Test
    public void aClosedHomeScreenStopsItsTimerAndItsPull() throws Exception {
        HomeActivity home = AppRun.startToHome();
        // The count of timer threads running before the second screen opens is the baseline.
        long timers = preferencesTimers();
        // A second home activity is built and brought up alongside the first.
        ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class).setup();
        ((TileFragment) AppRun.shownFragment(again.get())).registerSyncCallback();   // a pull on its tiles
        // pause, stop and destroy are called in that order, as the lifecycle requires.
        again.pause().stop().destroy();                                               // closed before the sync ends
        boolean[] ended = {false};
        // The done listener is added to the application's catalogue service, so it signals when
        // the sync finishes, whichever screen started it.
        home.getMilerenApplication().getCatalogueService().addDoneListener(() -> ended[0] = true);
        SignedInRun.idleUntil(() -> ended[0], 10);
        // An extra idle gives the closed screen's timer thread time to end.
        AppRun.idle(500);
        // Returning to the baseline shows the closed screen stopped its own timer.
        assertEquals(timers, preferencesTimers());
    }

    private static long preferencesTimers() {
        // Counts every live thread named compassUpdate across the whole JVM.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().equals("compassUpdate")).count();
    }

    @Test
    public void actionUrisOpenTheLandingScreenOfEachTypeThroughThePrerequisiteGate() throws Exception {
        AppRun.signIn("ada@mileren.example");
        HomeActivity home = AppRun.startToHome();
        String[][] routes = {{"item-roads", "CONTENT"}, {"item-britain", "CURRICULUM"}, {"item-event", "EVENT"},
                {"item-audio", "AUDIO"}, {"item-video", "VIDEO"}, {"item-map", "CONTENT"}};
        for (String[] route : routes) {
            home.getController().handleActionUri("ce://" + route[0]);
            AppRun.idle(300);
            // The item id is the failure message, so a failed route names its item.
            assertEquals(route[0], route[1], home.getResources().getResourceEntryName(home.navController.getCurrentDestination().getId()));
        }
        // villas need roads completed first: until then the curriculum opens
        home.getController().handleActionUri("ce://item-villas");
        AppRun.idle(300);
        // While roads is not completed, the villas URI opens the curriculum instead of the item.
        assertTrue(AppRun.shownFragment(home) instanceof CurriculumLandingFragment);
        // Marking roads completed clears the prerequisite for the next attempt.
        home.getMilerenApplication().getRealmDB().markItemCompleted(home.getMilerenApplication().getRealmDB().findCatalogueItemById("item-roads"));
        home.getController().handleActionUri("ce://item-villas");
        AppRun.idle(300);
        assertTrue(AppRun.shownFragment(home) instanceof FileLandingFragment);

        home.getController().handleActionUri("link://open?loc=https%3A%2F%2Fmuseum.mileren.example%2F");
        assertEquals("https://museum.mileren.example/", shadowOf(home).getNextStartedActivity().getDataString());
        home.getController().handleActionUri("ce://item-leaves");   // a web link's landing: Open views its address
        AppRun.idle(300);
        AppRun.click(home, "Open");
        assertEquals("https://learn.mileren.example/leaves", shadowOf(home).getNextStartedActivity().getDataString());
        home.getController().handleActionUri("ce://item-task");
        AppRun.idle(300);
        // A task item opens the TASK destination.
        assertEquals(ViewIds.TASK, home.navController.getCurrentDestination().getId());
    }

    @Test
    public void signedInStartRefreshesTheProfileAndAsksOnceForMissingFields() throws Exception {
        AppRun.signIn("bo@mileren.example");
        HomeActivity home = AppRun.startToHome();
        // A fixed wait lets the profile refresh from the server finish.
        AppRun.idle(2000);
        assertEquals("Bo", home.getMilerenApplication().getUserProfileService().getUserProfileFromRealm().getForname());
        // Counts every dialog shown so far with this title; exactly one means the missing fields
        // were asked for once, not on every refresh.
        long missing = ShadowDialog.getShownDialogs().stream().filter(d -> AppRun.texts(d.getWindow().getDecorView()).contains("Missing Information")).count();
        assertEquals(1, missing);
        BottomNavigationView nav = home.findViewById(ViewIds.bottomNavigation);
        // Signed in, startTab comes first and homeTab moves to third place.
        assertEquals(Arrays.asList(ViewIds.startTab, ViewIds.secondTab, ViewIds.homeTab, ViewIds.offlineTab, ViewIds.notificationsTab), AppRun.menuIds(nav));
        // the signed-in tiles; a playlist item tile runs its row entry's action
        AppRun.click(home, "Forum");
        assertEquals(ViewIds.FORUM, home.navController.getCurrentDestination().getId());
        home.getController().handleActionUri("chatbot://ask?loc=https%3A%2F%2Fguide.mileren.example%2Fchat&key=k");
        assertEquals(ChatBotActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.getController().handleActionUri("learner-portal://open");
        Intent portal = shadowOf(home).getNextStartedActivity();
        assertEquals(LearnerPortalActivity.class.getName(), portal.getComponent().getClassName());
        // The URI carries no loc, so this address comes from elsewhere in the app, not from the
        // URI.
        assertEquals("https://demo.portal.example", portal.getStringExtra("loc"));
    }

    @Test
    public void theAppStoreOffersAnUpdateOnlyWhenATestSaysSo() throws Exception {
        AppRun.startToHome();
        // Nothing offers an update while the fake update manager reports none.
        assertEquals(null, ShadowDialog.getLatestDialog());
        ((FakeAppUpdateManager) AppUpdateManagerFactory.create(RuntimeEnvironment.getApplication())).setUpdateAvailable(2);
        // A new activity checks for updates when it is created, so the dialog appears only for
        // this one.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppRun.idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains("An update for this application is available"));
    }

    @Test
    public void biometricGateShowsTheContentOnlyAfterTheUserIsRecognised() throws Exception {
        AppRun.signIn("ada@mileren.example");
        MilerenApplication app = (MilerenApplication) RuntimeEnvironment.getApplication();
        AppRun.startToHome();
        SharedPreferences prefs = app.getSharedPreferences("scope", 0);
        JsonObject scope = JsonParser.parseString(prefs.getString("scope", "")).getAsJsonObject();
        // showBio in the scope turns on the biometric gate for new home screens.
        scope.addProperty("showBio", true);
        prefs.edit().putString("scope", scope.toString()).commit();
        app.scope = null;
        // A secure keyguard and the biometric permission are set up before the new activity is
        // created.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_BIOMETRIC);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppRun.idle(300);
        View content = home.findViewById(ViewIds.mainContent);
        // The main content stays invisible until the user has been recognised.
        assertEquals(View.INVISIBLE, content.getVisibility());
        // The consent dialog must be accepted before the biometric prompt appears.
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");   // consent
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        // An authentication error keeps the content hidden.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "too many attempts");
        AppRun.idle(100);
        assertEquals(View.INVISIBLE, content.getVisibility());

        // Each call starts a new prompt session, which the following shadow call resolves.
        home.authenticateBiometric();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        AppRun.idle(100);
        assertEquals(View.VISIBLE, content.getVisibility());
        home.authenticateBiometric();
        ShadowBiometricPrompt.cancelCurrentSession();
        AppRun.idle(100);
        // Cancelling hides the content again after an earlier success, so visibility follows each
        // result.
        assertEquals(View.INVISIBLE, content.getVisibility());
    }

    /** Menu choice: home tab or not, signed in or not, focus entry or not. */
    @Test
    public void theMenuFollowsTheHomeTabSignInAndFocusEntry() throws Exception {
        AppRun.signIn("ada@mileren.example");
        MilerenApplication app = (MilerenApplication) RuntimeEnvironment.getApplication();
        AppRun.startToHome();
        com.obvotec.mileren.mileren.Data.Application.ApplicationConfig config = app.loadConfig();
        app.getRealmDB().getRealm().beginTransaction();
        // Without the "Home" tab the menu changes, and the next activity shows the new menu.
        config.getTabs().remove("Home");
        app.getRealmDB().getRealm().commitTransaction();
        HomeActivity noHomeTab = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BottomNavigationView nav = noHomeTab.findViewById(ViewIds.bottomNavigation);
        // startTab becomes both the first menu item and the destination shown at start.
        assertEquals(ViewIds.startTab, nav.getMenu().getItem(0).getItemId());
        assertEquals(ViewIds.startTab, noHomeTab.navController.getCurrentDestination().getId());

        // with the home tab and a focus entry in the static row, signed in: the focus menu
        com.obvotec.mileren.mileren.Data.Catalogue.HomeItemEntry focus = new com.obvotec.mileren.mileren.Data.Catalogue.HomeItemEntry();
        focus.setRef("focus");
        focus.setAction("focus://course/item-tincan");   // the course id is the action's path
        app.getRealmDB().getRealm().beginTransaction();
        // The home tab is restored so that only the focus entry differs from the signed-in
        // default.
        config.getTabs().add("Home");
        config.getItems().get(3).getDefaultItems().add(focus);
        app.getRealmDB().getRealm().commitTransaction();
        // A new activity is needed, because the menu is chosen when the activity is set up.
        nav = Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(ViewIds.bottomNavigation);
        assertTrue(AppRun.menuIds(nav).contains(ViewIds.focusTab));
    }

    @Test
    public void rowSortOptionsOrderByPriorityDateAndDirection() {
        HomeItemRow row = new HomeItemRow();
        row.getItems().addAll(Arrays.asList(entry("a", 3, "2026-01-02T00:00:00Z"), entry("b", 1, "2026-01-03T00:00:00Z"), entry("c", 2, "2026-01-01T00:00:00Z")));
        // Priorities are a=3, b=1 and c=2; ascending gives b, c, a.
        assertEquals("bca", sorted(row, "priority", "true"));
        // By modified time, b is newest, then a, then c; descending gives bac.
        assertEquals("bac", sorted(row, "modified", "false"));
        // By created time, c is oldest, then a, then b; ascending gives cab.
        assertEquals("cab", sorted(row, "created", "true"));

        // the server's times are UTC: on a device in the UK the night the clocks go forward they keep their order
        java.util.TimeZone device = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/London"));
        try {
            row.getItems().clear();
            // In UTC, d is forty minutes after e, and that order must survive the device zone.
            row.getItems().addAll(Arrays.asList(entry("d", 1, "2026-03-29T02:10:00Z"), entry("e", 1, "2026-03-29T01:30:00Z")));
            assertEquals("ed", sorted(row, "modified", "true"));
            assertEquals("de", sorted(row, "created", "false"));
        } finally {
            java.util.TimeZone.setDefault(device);
        }
    }

    /**
     * One date sets both created and modified, so the same order drives both sort keys.
     */
    private static com.obvotec.mileren.mileren.Data.Catalogue.HomeItemEntry entry(String title, int priority, String date) {
        com.obvotec.mileren.mileren.Data.Catalogue.HomeItemEntry e = new com.obvotec.mileren.mileren.Data.Catalogue.HomeItemEntry();
        e.setTitle(title);
        e.setPriorityOrder(priority);
        e.setCreated(date);
        e.setModified(date);
        return e;
    }

    /** The row's titles in the order this sort option gives. */
    private static String sorted(HomeItemRow row, String by, String ascending) {
        // The row takes a list of sort options; here it holds one.
        row.setSortType(sorts(sort(by, ascending)));
        row.applySort();
        return titles(row);
    }

    private static sorting.SortOption sort(String by, String ascending) {
        // The option is built from JSON, as stored options are, with ascending passed as the
        // string "true" or "false".
        return new com.google.gson.Gson().fromJson("{\"sortBy\":\"" + by + "\",\"ascending\":\"" + ascending + "\"}", sorting.SortOption.class);
    }

    private static io.realm.RealmList<sorting.SortOption> sorts(sorting.SortOption option) {
        io.realm.RealmList<sorting.SortOption> options = new io.realm.RealmList<>();
        options.add(option);
        return options;
    }

    /**
     * Titles are single letters, so the order reads as a short string such as "bca".
     */
    private static String titles(HomeItemRow row) {
        StringBuilder s = new StringBuilder();
        for (com.obvotec.mileren.mileren.Data.Catalogue.HomeItemEntry e : row.getItems()) s.append(e.getTitle());
        return s.toString();
    }
}
