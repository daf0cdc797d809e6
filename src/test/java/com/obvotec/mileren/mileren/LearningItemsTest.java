package com.obvotec.mileren.mileren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.obvotec.mileren.mileren.CustomUi.PDFViewer;
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem;
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity;
import com.obvotec.mileren.mileren.HomeActivity.ViewContentFragment.AudioLandingFragment;
import com.obvotec.mileren.mileren.HomeActivity.ViewContentFragment.CurriculumLandingFragment;
import com.obvotec.mileren.mileren.HomeActivity.ViewContentFragment.EventItemFragment;
import com.obvotec.mileren.mileren.HomeActivity.ViewContentFragment.FileLandingFragment;
import com.obvotec.mileren.mileren.HomeActivity.ViewContentFragment.ImageFragment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The landing screens of learning items, opened from home as a user would, against the stand-in backend. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class LearningItemsTest {

    /** Signed in as a learner, the item's landing screen as home opens it. */
    private static HomeActivity open(String id) throws Exception {
        HomeActivity home = SignedInRun.startSignedIn("ada@mileren.example");   // the home's catalogue sync has ended
        // The controller routes the URI to the item's landing fragment. The 1000 ms idle lets the
        // fragment transaction and its first data load run before callers read the screen.
        home.getController().handleActionUri("ce://" + id);
        AppRun.idle(1000);
        return home;
    }

    /**
     * Looked up again on each call, so the polling loops below read whatever the latest sync has
     * written.
     */
    private static CatalogueItem item(HomeActivity home, String id) {
        return home.getMilerenApplication().getRealmDB().findCatalogueItemById(id);
    }

    private static void waitFor(HomeActivity home, String text) throws InterruptedException {
        // Polls at most 60 times at 100 ms each, about 6 s. The final assertion uses the full text
        // list as its message, so a failure shows what the screen held instead.
        for (int i = 0; i < 60 && !AppRun.texts(home).contains(text); i++) AppRun.idle(100);
        assertTrue(AppRun.texts(home).toString(), AppRun.texts(home).contains(text));
    }

    @Test
    public void fileLandingEnrolsCancelsShowsAttachmentsDownloadsOpensAndDeletes() throws Exception {
        // Covers the whole file landing in one flow: enrol, cancel, enrol again, open an
        // attachment, download the content, reopen to open the PDF, then delete the download.
        HomeActivity home = open("item-forts");
        assertTrue(AppRun.shownFragment(home) instanceof FileLandingFragment);
        List<String> texts = AppRun.texts(home);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Forts of the frontier", "Where the legions kept watch", "Not yet enrolled", "Enrol", "1 attachment")));

        // The button label and the status text are waited on separately because they do not change
        // at the same moment.
        AppRun.click(home, "Enrol");
        waitFor(home, "Cancel");
        waitFor(home, "Enrolled");        // the sync after EnrolLearner brings the new status
        AppRun.click(home, "Cancel");
        waitFor(home, "Enrol");
        waitFor(home, "Not yet enrolled");
        // Enrolled again so that the later reopen finds an enrolled item, whose button then reads
        // "Open".
        AppRun.click(home, "Enrol");
        waitFor(home, "Enrolled");

        AppRun.click(home, "1 attachment");
        // The attachment list is shown in a dialog, so the click searches that dialog window's
        // decor view rather than the activity's views.
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "plan.png");
        AppRun.idle(1500);
        // Tapping an attachment starts an external ACTION_VIEW activity whose data ends with the
        // file name. The 1500 ms idle lets the tap's work finish before the started intent is
        // read.
        Intent view = shadowOf(home).getNextStartedActivity();
        assertNotNull(view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString(), view.getDataString().endsWith("plan.png"));
        ShadowDialog.getLatestDialog().dismiss();
        AppRun.idle(300);

        // The root is captured once, so the views read after the download belong to the same
        // fragment instance.
        View root = AppRun.shownFragment(home).requireView();
        root.findViewById(R.id.downloadIcon).performClick();
        // Polls the stored download state for up to 10 s. The extra 300 ms afterwards lets the
        // progress bar and the icon settle before their visibility is asserted.
        for (int i = 0; i < 100 && item(home, "item-forts").getDownloadState() != app.download.DownloadState.DOWNLOADED; i++) AppRun.idle(100);
        AppRun.idle(300);
        assertEquals(app.download.DownloadState.DOWNLOADED, item(home, "item-forts").getDownloadState());
        // The content path is resolved with the activity as context. The same File object is
        // checked again after the PDF opens and after the delete.
        File file = new File(item(home, "item-forts").getContentFilePath(home));
        assertTrue(file.getPath(), file.exists());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.downloadIcon).getVisibility());

        home.onBackPressed();             // opened again, enrolled: the button opens the downloaded PDF
        AppRun.idle(300);
        home.getController().handleActionUri("ce://item-forts");
        AppRun.idle(1000);
        AppRun.click(home, "Open");
        Intent pdf = shadowOf(home).getNextStartedActivity();
        // The PDFViewer receives the path in its "FILE" extra. Both sides go through File.getPath
        // so that the two strings compare in the same form.
        assertEquals(PDFViewer.class.getName(), pdf.getComponent().getClassName());
        assertEquals(file.getPath(), new File(pdf.getStringExtra("FILE")).getPath());

        // On an item that is already downloaded, the same icon removes the file, which the test
        // confirms by the file's absence a second later.
        AppRun.shownFragment(home).requireView().findViewById(R.id.downloadIcon).performClick();   // delete
        AppRun.idle(1000);
        assertFalse(file.exists());
    }

    @Test
    public void curriculumListsItsChildrenLocksUnmetPrerequisitesAndOpensAChild() throws Exception {
        // The curriculum shows only those children whose prerequisites are met, and it keeps
        // enrolment working even when the screen is closed mid-request.
        HomeActivity home = open("item-britain");
        assertTrue(AppRun.shownFragment(home) instanceof CurriculumLandingFragment);
        List<String> texts = AppRun.texts(home);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Roman Britain", "Roman roads")));
        assertFalse(texts.toString(), texts.contains("Villas"));      // roads not completed yet
        AppRun.click(home, "Enrol");
        waitFor(home, "Cancel");
        // Polls the stored status rather than the screen, for up to 3 s, because the status is
        // written by a sync that runs after the enrol call.
        for (int i = 0; i < 30 && !"Enrolled".equals(item(home, "item-britain").getEnrolmentStatus()); i++) AppRun.idle(100);
        assertEquals("Enrolled", item(home, "item-britain").getEnrolmentStatus());
        AppRun.click(home, "Cancel");
        waitFor(home, "Enrol");
        AppRun.idle(1500);                // the sync it asks for

        // The prerequisite is completed directly in the store. The screen only rebuilds its child
        // list when it is opened again, hence the back press and the reopen.
        home.getMilerenApplication().getRealmDB().markItemCompleted(item(home, "item-roads"));
        home.onBackPressed();
        AppRun.idle(300);
        home.getController().openCatalogueItem(item(home, "item-britain"), true);
        AppRun.idle(1000);
        assertTrue(AppRun.texts(home).toString(), AppRun.texts(home).contains("Villas"));
        // Clicking an unlocked child replaces the curriculum with that child's own file landing.
        AppRun.click(home, "Villas");
        assertTrue(AppRun.shownFragment(home) instanceof FileLandingFragment);
        assertTrue(AppRun.texts(home).contains("Country houses of Roman Britain"));

        // enrolling and closing the screen (its app with it) before the answer: the enrolment still reaches the store
        ActivityController<HomeActivity> other = openAgain("item-britain");
        AppRun.tap(other.get().getWindow().getDecorView(), "Enrol");
        // The activity is destroyed straight after the tap, so the enrolment has to complete
        // without its screen.
        other.pause().stop().destroy();
        SignedInRun.idleUntil(() -> "Enrolled".equals(item(home, "item-britain").getEnrolmentStatus()), 10);
        other = openAgain("item-britain");
        ((CurriculumLandingFragment) AppRun.shownFragment(other.get())).cancelEnrolment();   // as it was, for the other tests
        // Waits until the status is no longer "Enrolled", so the item is left unenrolled, as the
        // inline comment above intends.
        SignedInRun.idleUntil(() -> !"Enrolled".equals(item(home, "item-britain").getEnrolmentStatus()), 10);
    }

    /** scope.ecommerce: the licence check runs and its refusal leaves the item disabled. */
    @Test
    public void anECommerceItemStaysDisabledWhenTheLicenceIsRefused() throws Exception {
        // Signs in and reaches home first, so a stored scope exists before it is edited.
        AppRun.signIn("ada@mileren.example");
        MilerenApplication app = (MilerenApplication) org.robolectric.RuntimeEnvironment.getApplication();
        AppRun.startToHome();
        android.content.SharedPreferences prefs = app.getSharedPreferences("scope", 0);
        // Reads the stored scope JSON, sets "ecommerce" to true, and writes it back with commit,
        // which finishes the write before the next activity starts.
        com.google.gson.JsonObject scope = com.google.gson.JsonParser.parseString(prefs.getString("scope", "")).getAsJsonObject();
        scope.addProperty("ecommerce", true);
        prefs.edit().putString("scope", scope.toString()).commit();
        app.scope = null;
        // A fresh HomeActivity is built after the scope change, so it starts up with ecommerce
        // enabled.
        HomeActivity home = org.robolectric.Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppRun.idle(300);
        home.getController().handleActionUri("ce://item-forts");
        // Allows 3 s for the licence check to run and be refused before the landing's controls are
        // read.
        AppRun.idle(3000);
        // The translation for "e-commerce" must be present, which shows the licence check ran.
        assertEquals("ecommerce.mileren.example", app.getExtraTranslations().get("e-commerce"));
        View root = AppRun.shownFragment(home).requireView();
        assertFalse(root.findViewById(R.id.enrolButton).isEnabled());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.downloadIcon).getVisibility());
    }

    @Test
    public void eventShowsSessionsEnrolsThroughTheDialogLeavesAndRegistersInterest() throws Exception {
        // Covers the event landing: which sessions are listed, seat counts moving as learners join
        // and leave, dialogs for enrolling and leaving, closing the screen mid-request, and
        // registering interest.
        HomeActivity home = open("item-event");
        assertTrue(AppRun.shownFragment(home) instanceof EventItemFragment);
        List<String> texts = AppRun.texts(home);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Site visit", "North gate", "South gate", "4 spaces available", "Register interest")));
        assertFalse(texts.contains("East gate"));      // ended

        AppRun.click(home, "South gate");              // full: no dialog
        assertEquals(null, ShadowDialog.getLatestDialog());
        // An open session with free places shows a confirmation dialog before anything is sent.
        AppRun.click(home, "North gate");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppRun.texts(dialog).contains("Enrol in this session?"));
        AppRun.click(dialog, "Enrol");
        waitFor(home, "3 spaces available");                            // the sync after SetUserSessionEnrollment: one place fewer
        // The session's stored enrolment, read through northGate, has to agree with the screen.
        assertEquals("Enrolled", northGate(home).getEnrolment());

        places("Enrolled", "grace@mileren.example", "alan@mileren.example", "bo@mileren.example");   // the others take the last places
        // Other learners' enrolments only reach this device through a sync, which sync(null)
        // requests.
        home.getMilerenApplication().getCatalogueService().sync(null);
        // Worked count: 4 places, minus hers gives 3, minus the three other learners gives 0.
        SignedInRun.idleUntil(() -> northGate(home).getAvailableSeats() == 0, 10);
        AppRun.click(home, "North gate");                                                        // full, and she may still leave
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppRun.texts(dialog).contains("Cancel the enrolment in this session?"));
        AppRun.click(dialog, "Cancel enrolment");
        // Leaving frees her place, so the count goes from 0 to 1. After the others leave as well
        // and a sync runs, it reads 4 again.
        waitFor(home, "1 space available");
        places("NotEnrolled", "grace@mileren.example", "alan@mileren.example", "bo@mileren.example");
        home.getMilerenApplication().getCatalogueService().sync(null);
        waitFor(home, "4 spaces available");

        // the screen closes (its app with it) after the enrolment's answer, before the refresh it waits for: the store follows
        ActivityController<HomeActivity> other = openAgain("item-event");
        AppRun.click(other.get(), "North gate");
        // The button is held in a local variable so that the lambdas below can watch its enabled
        // state through both steps.
        View busy = other.get().findViewById(ViewIds.btn_register_interest);   // disabled while a request is under way
        AppRun.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Enrol");
        stepUntil(() -> !busy.isEnabled());   // the request goes out
        stepUntil(busy::isEnabled);           // its answer, which asks for the refresh
        // Destroyed after the enrolment's answer has arrived but before the refresh it triggers.
        other.pause().stop().destroy();
        SignedInRun.idleUntil(() -> "Enrolled".equals(northGate(home).getEnrolment()), 10);
        // and closes before the answer to leaving
        ActivityController<HomeActivity> last = openAgain("item-event");
        AppRun.click(last.get(), "North gate");
        AppRun.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Cancel enrolment");
        stepUntil(() -> !last.get().findViewById(ViewIds.btn_register_interest).isEnabled());   // the request goes out
        // Destroyed while the leave request is still in flight. The stored enrolment must still
        // become "NotEnrolled".
        last.pause().stop().destroy();
        SignedInRun.idleUntil(() -> "NotEnrolled".equals(northGate(home).getEnrolment()), 10);

        // The label changes to "Interest registered" only after the sync that follows.
        AppRun.click(home, "Register interest");
        home.getMilerenApplication().getCatalogueService().sync(null);   // a pull on home
        waitFor(home, "Interest registered");
    }

    /** The item's landing in another home screen of the app (whose controller can close it). */
    private static ActivityController<HomeActivity> openAgain(String id) throws InterruptedException {
        // setup() runs create, start and resume, so the returned controller can later drive pause,
        // stop and destroy on this second activity.
        ActivityController<HomeActivity> other = org.robolectric.Robolectric.buildActivity(HomeActivity.class).setup();
        other.get().getController().handleActionUri("ce://" + id);
        AppRun.idle(1000);
        return other;
    }

    /** Runs the app's main-thread work one task at a time, with time for its network calls, until the condition holds. */
    private static void stepUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The deadline is 10 s of wall-clock time. When the main looper is idle, the loop sleeps 5
        // ms so that background threads can post their results. Otherwise it runs exactly one
        // task, so the condition is checked between tasks and short-lived states, such as a button
        // disabled only while a request is out, are not skipped.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
            assertTrue("not reached within 10 s", System.currentTimeMillis() < end);
            if (shadowOf(android.os.Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
    }

    private static com.obvotec.mileren.mileren.Data.Catalogue.Session northGate(HomeActivity home) {
        // Finds the session with id "session-open" in the item's session list. findFirst returns
        // null if the id is absent.
        return item(home, "item-event").getSessionList().where().equalTo("id", "session-open").findFirst();
    }

    /** Other learners enrol in or leave the event's open session at the stand-in, as from their own devices. */
    private static void places(String status, String... learners) throws java.io.IOException {
        for (String learner : learners) {
            // Each learner gets a separate call, and each call must return HTTP 200. The JSON is
            // built by string concatenation, so the values must not contain quotes.
            assertEquals(200, SignedInRun.papi("SetUserSessionEnrollment", "{\"params\": {\"uid\": \"" + learner + "\", \"ref\": \"session-open\", \"status\": \"" + status + "\"}}"));
        }
    }

    @Test
    public void viewersShowTheDownloadedImageAPdfAndAWebPageWithItsTitleAndHistory() throws Exception {
        HomeActivity home = open("item-map");
        // Passing true goes through download and then view. The loop waits up to 10 s for the
        // ImageFragment to appear.
        home.getController().onItemClick(item(home, "item-map"), true);   // the landing's open: download, then view
        for (int i = 0; i < 100 && !(AppRun.shownFragment(home) instanceof ImageFragment); i++) AppRun.idle(100);
        assertTrue(String.valueOf(AppRun.shownFragment(home)), AppRun.shownFragment(home) instanceof ImageFragment);
        android.graphics.drawable.BitmapDrawable image = (android.graphics.drawable.BitmapDrawable)
                ((android.widget.ImageView) home.findViewById(ViewIds.currentImage)).getDrawable();
        // The image is read back from the ImageView as a bitmap, and its 16-pixel width shows that
        // the downloaded file was decoded.
        assertEquals(16, image.getBitmap().getWidth());

        // The PDF is read from the directory named by the "standin.data" system property, outside
        // the app's own storage.
        File pdf = new File(System.getProperty("standin.data"), "content/item-forts/forts.pdf");
        Intent file = new Intent(home, PDFViewer.class).putExtra("FILE", pdf.getPath()).putExtra("TITLE", "Forts");
        PDFViewer viewer = org.robolectric.Robolectric.buildActivity(PDFViewer.class, file).setup().get();
        assertEquals("Forts", viewer.getTitle().toString());
        android.widget.LinearLayout pages = (android.widget.LinearLayout) ((android.view.ViewGroup) viewer.findViewById(ViewIds.pdfView)).getChildAt(0);
        assertEquals(1, pages.getChildCount());   // its one page, at the view's width in the page's proportions
        android.graphics.Bitmap drawn = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        // A page twice as wide as it is tall, drawn at the view's width, gives height = width / 2.
        assertEquals(drawn.getWidth() / 2, drawn.getHeight());

        File page = new File(home.getFilesDir(), "page.html");
        java.nio.file.Files.write(page.toPath(), "<html><title>Directions</title><body>Turn left</body></html>".getBytes());
        HTMLActivity html = org.robolectric.Robolectric.buildActivity(HTMLActivity.class,
                new Intent(home, HTMLActivity.class).putExtra("URL", page.getPath())).setup().get();
        android.webkit.WebView web = html.getWebView();
        assertEquals("file://" + page.getPath(), shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Directions");
        assertEquals("Directions", html.getTitle().toString());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "https://www.mileren.example/next.html");   // no title: an address
        // A received title that is only an address leaves the earlier title unchanged.
        assertEquals("Directions", html.getTitle().toString());
        // Two history entries are pushed so that the first back press can go back once.
        shadowOf(web).pushEntryToHistory("file://" + page.getPath());
        shadowOf(web).pushEntryToHistory("https://www.mileren.example/next.html");
        html.onBackPressed();                          // back a page
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(html.isFinishing());
        html.onBackPressed();                          // no more history: the viewer closes
        assertTrue(html.isFinishing());
    }

    @Test
    public void audioStreamsResumesWhereItWasLeftAndPlayingToTheEndCompletesTheItem() throws Exception {
        HomeActivity home = open("item-audio");
        assertTrue(AppRun.shownFragment(home) instanceof AudioLandingFragment);
        assertTrue(AppRun.texts(home).contains("Birdsong"));
        androidx.media3.common.Player player = readyPlayer(home);
        // Seeking to 200 ms and then leaving must store that position, and the reopened player
        // must start from it.
        player.seekTo(200);
        AppRun.idle(200);
        home.onBackPressed();                          // leaving saves the position
        AppRun.idle(300);
        assertEquals(200, item(home, "item-audio").getSavedElapsedTime(home));
        home.getController().handleActionUri("ce://item-audio");
        AppRun.idle(500);
        player = readyPlayer(home);
        assertEquals(200, player.getCurrentPosition());

        player.play();                                 // the play button
        // Plays the track through for up to 10 s. Reaching the end marks the item completed and
        // resets the saved position to 0.
        for (int i = 0; i < 100 && !"Completed".equals(item(home, "item-audio").getCompletion()); i++) AppRun.idle(100);
        assertEquals("Completed", item(home, "item-audio").getCompletion());
        assertEquals(0, item(home, "item-audio").getSavedElapsedTime(home));
    }

    private static androidx.media3.common.Player readyPlayer(HomeActivity home) throws InterruptedException {
        androidx.media3.ui.PlayerView view = home.findViewById(R.id.playerView);
        // Waits up to 10 s for a player to be attached to the view and to reach STATE_READY before
        // returning it.
        for (int i = 0; i < 100 && (view.getPlayer() == null || view.getPlayer().getPlaybackState() != androidx.media3.common.Player.STATE_READY); i++) AppRun.idle(100);
        assertEquals(androidx.media3.common.Player.STATE_READY, view.getPlayer().getPlaybackState());
        return view.getPlayer();
    }

    /** A Vimeo link whose video the Vimeo API doesn't know: its landing shows the download icon again, to try again. */
    @Test
    public void aVimeoLinkTheApiDoesNotKnowShowsItsDownloadIconAgain() throws Exception {
        HomeActivity home = open("item-beacon");
        View icon = AppRun.shownFragment(home).requireView().findViewById(R.id.downloadIcon);
        // The icon is hidden as soon as the lookup starts, and it reappears within 5 s when the
        // lookup fails. The stored state stays DEFAULT, so the download can be tried again.
        icon.performClick();
        assertFalse(icon.isShown());   // hidden while the Vimeo API is asked
        for (int i = 0; i < 50 && !icon.isShown(); i++) AppRun.idle(100);
        assertTrue(icon.isShown());
        assertEquals(app.download.DownloadState.DEFAULT, item(home, "item-beacon").getDownloadState());
    }

    /**
     * A Vimeo link's landing saves its smallest rendition; offline, Open plays it full screen, also after the user
     * leaves the app and comes back; its end completes the item.
     */
    @Test
    public void aSavedVimeoLinkPlaysFullScreenOfflineAndItsEndCompletesTheItemWithAStatement() throws Exception {
        HomeActivity home = open("item-lighthouse");
        View icon = AppRun.shownFragment(home).requireView().findViewById(R.id.downloadIcon);
        assertTrue(icon.isShown());
        icon.performClick();                           // the Vimeo API, then the smallest rendition
        // The path is taken before the download because the file's location does not depend on its
        // state.
        File saved = new File(item(home, "item-lighthouse").getContentFilePath(home));
        SignedInRun.idleUntil(() -> app.download.DownloadState.DOWNLOADED.toString().equals(item(home, "item-lighthouse").getDownloadStatus()), 20);
        assertTrue(saved.getPath(), saved.length() > 0);
        // Clearing the active network and broadcasting CONNECTIVITY_ACTION puts the app in its
        // offline mode.
        shadowOf((android.net.ConnectivityManager) home.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));   // offline: the downloads tab
        AppRun.idle(300);
        AppRun.click(home, "The lighthouse");
        AppRun.click(home, "Open");
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The full-screen video activity receives the saved file through its "PATH" extra.
        assertEquals(saved, new File(intent.getStringExtra("PATH")));
        // The activity is driven through pause, stop, restart and resume before the test waits for
        // completion, so playback must survive the app being left and resumed.
        org.robolectric.Robolectric.buildActivity(com.obvotec.mileren.mileren.CustomUi.FullScreenVideoActivity.class, intent).setup()
                .pause().stop().restart().resume();   // the user leaves the app and comes back to the video
        for (int i = 0; i < 100 && !"Completed".equals(item(home, "item-lighthouse").getCompletion()); i++) AppRun.idle(100);
        assertEquals("Completed", item(home, "item-lighthouse").getCompletion());
        AppRun.idle(300);
        boolean queued = false;
        // Scans every stored SessionRecord. Using |= keeps the flag true once any record's token
        // contains "verbs/completed".
        for (app.model.SessionRecord statement : home.getMilerenApplication().getRealmDB().getRealm().where(app.model.SessionRecord.class).findAll()) {
            queued |= statement.getToken().contains("verbs/completed");
        }
        assertTrue(queued);
    }

    /** The video as the app downloads it: the MP4 that the content service serves. */
    private static File downloadedVideo(HomeActivity home) throws InterruptedException {
        CatalogueItem video = item(home, "item-video");
        // Queues the download directly through the download manager and waits up to 20 s for the
        // stored status to read DOWNLOADED.
        home.getMilerenApplication().getDownloadManager().addDownloadTask(video, false);
        SignedInRun.idleUntil(() -> app.download.DownloadState.DOWNLOADED.toString().equals(video.getDownloadStatus()), 20);
        return new File(video.getContentFilePath(home));
    }

    @Test
    public void signedOutAnEventOffersNeitherSessionsToJoinNorInterest() throws Exception {
        // Reaches home without signing in, so the event's interest button stays disabled and
        // tapping a session opens no dialog.
        HomeActivity home = AppRun.startToHome();
        home.getController().handleActionUri("ce://item-event");
        AppRun.idle(1000);
        assertFalse(home.findViewById(ViewIds.btn_register_interest).isEnabled());
        AppRun.click(home, "North gate");
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aDownloadedVideoPlaysFromTheDevice() throws Exception {
        HomeActivity home = open("item-map");          // any screen: the video is downloaded first
        File media = downloadedVideo(home);
        home.getController().handleActionUri("ce://item-video");
        AppRun.idle(500);
        // The player's media item has to point at the downloaded file's local URI rather than a
        // remote address.
        assertEquals(android.net.Uri.fromFile(media), readyPlayer(home).getCurrentMediaItem().localConfiguration.uri);
    }
}
