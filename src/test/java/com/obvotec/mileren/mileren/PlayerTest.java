package com.obvotec.mileren.mileren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem;
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity;
import com.obvotec.mileren.mileren.tincan.TincanContentActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The course player: a downloaded course, served by the player's local web server. */
@RunWith(AppTestRunner.class)
public class PlayerTest {

    @Test
    public void aDownloadedCourseLoadsFromTheLocalServerWithRangesETagsAnd404s() throws Exception {
        HomeActivity home = SignedInRun.startSignedIn("ada@mileren.example");
        CatalogueItem course = DownloadsTest.downloadCourse(home);

        home.getController().onItemClick(course, true);   // as the landing screen's button does
        TincanContentActivity player = AppRun.runUntilStarted(TincanContentActivity.class, 5);
        String launch = shadowOf(player.webView).getLastLoadedUrl();
        assertTrue(launch, launch.startsWith("http://127.0.0.1:4444/content/index.html?endpoint="));

        HttpURLConnection whole = request("/content/index.html", null, null);
        assertEquals(200, whole.getResponseCode());
        String etag = whole.getHeaderField("ETag");
        int length = whole.getContentLength();
        HttpURLConnection part = request("/content/index.html", "Range", "bytes=2-5");
        assertEquals(206, part.getResponseCode());
        assertEquals("bytes 2-5/" + length, part.getHeaderField("Content-Range"));
        try (InputStream in = part.getInputStream()) {
            assertEquals("DOCT", new String(in.readAllBytes(), "UTF-8"));
        }
        assertEquals(304, request("/content/index.html", "If-None-Match", etag).getResponseCode());
        assertEquals(416, request("/content/index.html", "Range", "bytes=" + length + "-").getResponseCode());
        assertEquals(404, request("/content/missing.html", null, null).getResponseCode());
        assertEquals(404, request("/content/../../shared_prefs/x.xml", null, null).getResponseCode());
    }

    @Test
    public void aDownloadedScormCourseOpensThroughTheBridgeFromTheLocalServer() throws Exception {
        HomeActivity home = SignedInRun.startSignedIn("ada@mileren.example");
        CatalogueItem course = DownloadsTest.download(home, "item-scorm");

        home.getController().onItemClick(course, true);
        TincanContentActivity player = AppRun.runUntilStarted(TincanContentActivity.class, 5);
        String launch = shadowOf(player.webView).getLastLoadedUrl();
        assertTrue(launch, launch.startsWith("http://127.0.0.1:4444/bridge/.orbit/bridge/index.html?launch_path=../content/index.html&endpoint="));

        assertTrue(text(request("/bridge/.orbit/bridge/index.html", null, null)).contains("var API = {"));   // the resources' bridge.zip
        assertTrue(text(request("/content/index.html", null, null)).contains("API.LMSInitialize"));   // the manifest's launch file
    }

    private static String text(HttpURLConnection connection) throws Exception {
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private static HttpURLConnection request(String path, String header, String value) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:4444" + path).openConnection();
        if (header != null) connection.setRequestProperty(header, value);
        return connection;
    }
}
