package com.obvotec.mileren.mileren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import app.model.SessionRecord;

import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem;
import com.obvotec.mileren.mileren.Data.Catalogue.HomeItemEntry;
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity;
import com.obvotec.mileren.mileren.tincan.FocusedTinCanFragment;
import com.obvotec.mileren.mileren.tincan.TincanContentActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The course player: a course served by the player's local web server, or from the cloud. The course's JavaScript
 * (which the WebView runs no of here) is played by the test: its HTTP requests to 127.0.0.1:4444 and its calls of the
 * Android interface object.
 */
@RunWith(AppTestRunner.class)
public class PlayerTest {
    private TincanContentActivity player;

    /**
     * Each player starts a server on port 4444; stopping it after every test frees the port for
     * the next test's player.
     */
    @After
    public void stopThePlayersServer() {
        if (player != null) player.server.stop();
    }

    @Test
    public void aDownloadedCourseLoadsFromTheLocalServerWithRangesETagsAnd404s() throws Exception {
        player = playTheDownloadedCourse();
        String launch = shadowOf(player.webView).getLastLoadedUrl();
        assertTrue(launch, launch.startsWith("http://127.0.0.1:4444/content/index.html?endpoint="));

        // The whole file is fetched first because its ETag and length drive the conditional and
        // range requests below.
        HttpURLConnection whole = request("/content/index.html", null, null);
        assertEquals(200, whole.getResponseCode());
        String etag = whole.getHeaderField("ETag");
        int length = whole.getContentLength();
        // The range is inclusive, so bytes 2 through 5 give four bytes; the total after the slash
        // is the whole file's length.
        HttpURLConnection part = request("/content/index.html", "Range", "bytes=2-5");
        assertEquals(206, part.getResponseCode());
        assertEquals("bytes 2-5/" + length, part.getHeaderField("Content-Range"));
        assertEquals("DOCT", body(part));
        // The ETag from the full reply, sent back unchanged, means the file has not changed, so
        // the reply is 304.
        assertEquals(304, request("/content/index.html", "If-None-Match", etag).getResponseCode());
        // The last byte is at length - 1, so a range starting at length cannot be satisfied and
        // gets 416.
        assertEquals(416, request("/content/index.html", "Range", "bytes=" + length + "-").getResponseCode());
        assertEquals(404, request("/content/missing.html", null, null).getResponseCode());
        // A path that climbs out of the content folder with ".." gets 404, just like a missing
        // file.
        assertEquals(404, request("/content/../../shared_prefs/x.xml", null, null).getResponseCode());

        player.recreate();   // turned: a new player at once, its server on the same port while the old one's stays for half a second
        // 700 ms outlasts the old server's half-second stay, so the request below can only reach
        // the new player's server.
        AppRun.idle(700);
        // The recreated player is a new activity, and it is the one whose server the @After must
        // stop.
        for (Activity shown : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (shown instanceof TincanContentActivity) player = (TincanContentActivity) shown;
        }
        assertEquals(200, request("/content/index.html", null, null).getResponseCode());
    }

    @Test
    public void aDownloadedScormCourseOpensThroughTheBridgeFromTheLocalServer() throws Exception {
        HomeActivity home = SignedInRun.startSignedIn("ada@mileren.example");
        player = play(home, DownloadsTest.download(home, "item-scorm"));
        String launch = shadowOf(player.webView).getLastLoadedUrl();
        // the href of the manifest's SCO resource, listed after a shared-asset resource that has none
        assertTrue(launch, launch.startsWith("http://127.0.0.1:4444/bridge/.orbit/bridge/index.html?launch_path=../content/bridges.html&endpoint="));

        assertTrue(body(request("/bridge/.orbit/bridge/index.html", null, null)).contains("var API = {"));   // the resources' bridge.zip
        assertTrue(body(request("/content/bridges.html", null, null)).contains("API.LMSInitialize"));   // the manifest's launch file
    }

    @Test
    public void theCourseKeepsItsStateQueuesItsStatementsAndEndsAndClosesThroughTheApp() throws Exception {
        player = playTheDownloadedCourse();
        MilerenApplication app = player.getMilerenApplication();
        CatalogueItem course = player.getCatalogueItem();
        String state = state(app, course);
        HttpURLConnection put = send("PUT", state, "{\"page\":3}");
        assertEquals(204, put.getResponseCode());
        assertEquals(0, put.getContentLength());   // a body after 204 would be read as the next reply on the connection
        assertEquals("{\"page\":3}", body(send("GET", state, null)));

        // The count is taken first, so the check below holds whatever the download and the start
        // have already queued.
        long queued = queued(app);
        assertEquals(204, send("POST", "/tincan/statements", statement(app, "s-1", course, "answered")).getResponseCode());
        // The reply comes before the statement is stored, so idling lets the store finish before
        // counting.
        AppRun.idle(200);
        assertEquals(queued + 1, queued(app));
        assertEquals(204, send("POST", "/tincan/statements?method=PUT&content=", null).getResponseCode());   // xAPI's alternate syntax, no statement in it
        AppRun.idle(200);

        // Completion is read only after idling, once the app has handled the end.
        android(player).endContent("");
        AppRun.idle(200);
        assertEquals("Completed", course.getCompletion());
        assertFalse(player.webView.getWebViewClient().shouldOverrideUrlLoading(player.webView, "http://127.0.0.1:4444/content/index.html"));   // the course's own page stays in the player
        // The client handles the close link itself, which finishes the player.
        player.webView.getWebViewClient().shouldOverrideUrlLoading(player.webView, "app://close");
        assertTrue(player.isFinishing());
    }

    @Test
    public void theStatementVerbsSetTheCompletionAsCoded() throws Exception {
        player = playTheDownloadedCourse();
        MilerenApplication app = player.getMilerenApplication();
        CatalogueItem course = player.getCatalogueItem(), other = app.getRealmDB().findCatalogueItemById("item-scorm");
        assertEquals("Attempted", course.getCompletion());   // the start's "experienced"

        // getResponseCode is called only to send the request, because the connection sends nothing
        // until a reply is asked for; the array's statements cover two courses.
        send("POST", "/tincan/statements", "[" + statement(app, "s-1", other, "answered") + "," + statement(app, "s-2", other, "initialized") + ","
                + statement(app, "s-3", course, "completed") + "," + statement(app, "s-4", course, "experienced") + "]").getResponseCode();
        AppRun.idle(200);
        assertEquals("Attempted", other.getCompletion());    // answered leaves it, initialized starts it
        assertEquals("Completed", course.getCompletion());   // completed ends it, and a later experienced leaves it so
    }

    @Test
    public void aCourseNotDownloadedOpensItsCloudUrlWithTheLocalServerAsLrs() throws Exception {
        HomeActivity home = SignedInRun.startSignedIn("ada@mileren.example");
        // The item is not downloaded, so it is played from the catalogue entry.
        player = play(home, home.getMilerenApplication().getRealmDB().findCatalogueItemById("item-tincan"));
        String launch = shadowOf(player.webView).getLastLoadedUrl();
        assertTrue(launch, launch.startsWith("https://content.mileren.example/item-tincan/index.html?access_token="));
        // The endpoint is URL-encoded as a query value and names the local server's tincan path.
        assertTrue(launch, launch.contains("&endpoint=http%3A%2F%2F127.0.0.1%3A4444%2Ftincan%2F&"));
    }

    @Test
    public void theFocusTabLaunchesTheFocusCourseFromTheCloud() throws Exception {
        MilerenApplication app = SignedInRun.startSignedIn("ada@mileren.example").getMilerenApplication();
        HomeItemEntry focus = new HomeItemEntry();   // the static row's focus entry, as HomeTest configures it
        focus.setRef("focus");
        focus.setAction("focus://course/item-tincan");
        app.getRealmDB().getRealm().beginTransaction();
        // Index 3 is the static row; managed Realm objects change only inside a transaction.
        app.loadConfig().getItems().get(3).getDefaultItems().add(focus);
        app.getRealmDB().getRealm().commitTransaction();

        // The home is built after the change, so it reads the config that holds the focus entry.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FocusedTinCanFragment tab = (FocusedTinCanFragment) AppRun.shownFragment(home);
        // The tab loads only after network calls, hence the wait of up to 10 s.
        SignedInRun.idleUntil(() -> shadowOf(tab.webView).getLastLoadedUrl() != null, 10);
        String launch = shadowOf(tab.webView).getLastLoadedUrl();
        assertTrue(launch, launch.startsWith("https://content.mileren.example/item-tincan/index.html?access_token="));
        // Unlike the player, the focus tab passes the remote LRS as its endpoint, not the local
        // server.
        assertTrue(launch, launch.contains("&endpoint=https%3A%2F%2Flrs.mileren.example%2F&"));
    }

    /** Signed in, the course downloaded and opened: the player that the app starts. */
    static TincanContentActivity playTheDownloadedCourse() throws Exception {
        HomeActivity home = SignedInRun.startSignedIn("ada@mileren.example");
        return play(home, DownloadsTest.downloadCourse(home));
    }

    /** Opens the course as the landing screen's button does; the player that the app starts. */
    static TincanContentActivity play(HomeActivity home, CatalogueItem course) throws InterruptedException {
        home.getController().onItemClick(course, true);
        return AppRun.runUntilStarted(TincanContentActivity.class, 10);
    }

    /** The object the player registers as the page's "Android". */
    static TincanContentActivity.JsBridge android(TincanContentActivity player) {
        return (TincanContentActivity.JsBridge) shadowOf(player.webView).getJavascriptInterface("Android");
    }

    /**
     * Each queued statement is one stored SessionRecord.
     */
    static long queued(MilerenApplication app) {
        return app.getRealmDB().getRealm().where(SessionRecord.class).count();
    }

    /** The course's bookmark state on the local server, for the learner the player names (its actor). */
    static String state(MilerenApplication app, CatalogueItem course) throws Exception {
        // Both query values are URL-encoded; the agent is itself a JSON string.
        return "/tincan/activities/state?stateId=bookmark&activityId=" + URLEncoder.encode(course.getActivityId(), "UTF-8")
                + "&agent=" + URLEncoder.encode(app.getSignedInUser().getLrsConfig().getAgent(), "UTF-8");
    }

    static String statement(MilerenApplication app, String id, CatalogueItem course, String verb) {
        // The agent is inserted without quotes because it is already a JSON object.
        return "{\"id\":\"" + id + "\",\"actor\":" + app.getSignedInUser().getLrsConfig().getAgent() + ",\"verb\":{\"id\":\"http://adlnet.gov/expapi/verbs/"
                + verb + "\"},\"object\":{\"id\":\"" + course.getActivityId() + "\"}}";
    }

    /** A request as the course's xAPI library sends it to the player's server. */
    static HttpURLConnection send(String method, String path, String body) throws Exception {
        HttpURLConnection connection = request(path, "Content-Type", "application/json");
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Experience-API-Version", "1.0.3");
        // Output is turned on only when there is a body, since HttpURLConnection turns a GET with
        // output into a POST.
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }

    static String body(HttpURLConnection connection) throws Exception {
        // getInputStream throws on 4xx and 5xx replies, so call this only for successful ones.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static HttpURLConnection request(String path, String header, String value) throws Exception {
        // Nothing is sent until a reply or a stream is asked for, so the method and headers can
        // still be set.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:4444" + path).openConnection();
        if (header != null) connection.setRequestProperty(header, value);
        return connection;
    }
}
