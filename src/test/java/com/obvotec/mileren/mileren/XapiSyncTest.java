package com.obvotec.mileren.mileren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem;
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity;
import com.obvotec.mileren.mileren.tincan.TincanContentActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import lrs.LrsClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The xAPI sync as the app starts it (a course's start and end: CatalogueItem.reportExperienced and markCompleted,
 * DownloadManager.refresh): queued statements go to the LRS stand-in in batches, then the activity states are put
 * there and read back.
 */
@RunWith(AppTestRunner.class)
public class XapiSyncTest {
    private TincanContentActivity player;

    @After
    public void stopThePlayersServer() {
        // JUnit makes a new instance for each test, so player is still null if the test failed
        // before playing.
        if (player != null) player.server.stop();
    }

    @Test
    public void queuedStatementsGoToTheLrsAndLeaveTheQueueThenTheStatesArePutAndReadBack() throws Exception {
        HomeActivity home = AccountTest.signIn("ada@mileren.example", "Analytical-1843");   // SignIn gives the LRS, its token and agent
        MilerenApplication app = home.getMilerenApplication();
        CatalogueItem course = DownloadsTest.downloadCourse(home);
        player = PlayerTest.play(home, course);
        String id = java.util.UUID.randomUUID().toString();
        // getResponseCode() sends the request and waits for the reply; without it nothing is sent.
        PlayerTest.send("POST", "/tincan/statements", PlayerTest.statement(app, id, course, "answered")).getResponseCode();
        String state = PlayerTest.state(app, course);
        PlayerTest.send("PUT", state, "{\"page\":3}").getResponseCode();

        // Ending the content is what starts the sync.
        PlayerTest.android(player).endContent("");
        String states = "activities/state?activityId=" + LrsClient.STATE_ACTIVITY_ID + "&stateId=" + LrsClient.STATE_ID
                + "&agent=" + URLEncoder.encode(app.getSignedInUser().getLrsConfig().getAgent(), "UTF-8");
        // The states reach the LRS only after the statement batches, so seeing them means the
        // batches were sent.
        SignedInRun.idleUntil(() -> lrs(app, states).contains("bookmark"), 10);
        AppRun.idle(500);   // the states read back
        assertEquals(0, PlayerTest.queued(app));
        assertTrue(lrs(app, "statements?statementId=" + id).contains("/verbs/answered"));
        // The page state is stored as a string inside the LRS's document, so its quotes come back
        // escaped.
        assertTrue(lrs(app, states).contains("{\\\"page\\\":3}"));
        // The player's own server still answers with the state as it was put.
        assertEquals("{\"page\":3}", PlayerTest.body(PlayerTest.send("GET", state, null)));
    }

    @Test
    public void aBatchTheLrsRefusesStaysQueued() throws Exception {
        player = PlayerTest.playTheDownloadedCourse();   // signed in without the LRS token that SignIn issues: refused
        MilerenApplication app = player.getMilerenApplication();
        PlayerTest.android(player).endContent("");
        AppRun.idle(2000);
        assertEquals(2, PlayerTest.queued(app));   // the start's "experienced" and the end's "completed"
    }

    /** The LRS's reply to a query with the learner's LRS token ("" for none). */
    private static String lrs(MilerenApplication app, String query) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(app.getSignedInUser().getLrsConfig().getEndPoint() + query).openConnection();
            connection.setRequestProperty("Authorization", app.getSignedInUser().getLrsConfig().getAuthToken());
            // Any status other than 200 gives "", so the idleUntil checks keep polling instead of
            // throwing.
            return connection.getResponseCode() == 200 ? PlayerTest.body(connection) : "";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
