/*
 * Robolectric tests that check how a learner's home screen handles push notifications, the
 * notification inbox, certificates shown as rendered PDF pages, bookmark and like sync with the
 * preference service, and the signed URLs that the forum, chat and portal web views load. Each
 * test starts HomeActivity through the AppRun helpers, and most sign in first. Each then polls
 * with AppRun.idle until background work has settled. The private helpers compute the expected
 * HMAC-SHA256 signatures, read a list back from the preference service with the app's own client,
 * and read the server's device record by reflection, so the assertions compare against server
 * state as well as screen state.
 */
package com.obvotec.mileren.mileren;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity;
import com.obvotec.mileren.mileren.HomeActivity.ViewContentFragment.CurriculumLandingFragment;
import com.obvotec.mileren.mileren.HomeActivity.ViewContentFragment.FileLandingFragment;
import com.obvotec.mileren.mileren.StartUpActivity.StartupActivity;
import com.obvotec.mileren.mileren.services.preference.PreferenceAPIManager;
import com.obvotec.mileren.mileren.services.preference.PreferenceResponse;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import notes.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Notifications, certificates, bookmarks and likes, and the web screens (forum, chatbot, learner portal). */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class LearnerServicesTest {
    /**
     * The key that forum and portal signatures are checked against. The forum fragment's getSecret
     * must return this same value, so the HMACs recomputed below match the app's only while both
     * use it.
     */
    private static final String API_KEY = "stand-in-api-key";   // the scope's key (registry/kv/mileren/scope)

    /**
     * Covers push registration, storage and display of incoming pushes, and how tapping a shown
     * notification leads through StartupActivity to the item it names.
     */
    @Test
    public void aPushIsStoredAndNotifiedItsTapOpensTheItemAndTheDeviceIsRegisteredWithItsToken() throws Exception {
        AppRun.signIn("ada@mileren.example");
        HomeActivity home = AppRun.startToHome();
        Context app = RuntimeEnvironment.getApplication();
        JsonObject device = null;
        // Polls up to 50 times at 100 ms, about 5 s, until the server holds a record for u-1001
        // whose token equals the app's current push token. The null check runs first, so
        // device.get is never called before a record exists.
        for (int i = 0; i < 50 && (device == null || !device.get("token").getAsString().equals(home.getMilerenApplication().getPushToken())); i++, AppRun.idle(100)) {
            device = registeredDevice("u-1001");
        }
        assertTrue(home.getMilerenApplication().getPushToken().startsWith("push-"));   // the push service's token
        assertEquals(home.getMilerenApplication().getPushToken(), device.get("token").getAsString());
        assertEquals("demo", device.get("name").getAsString());

        // The intent goes straight to handleIntent with its data as plain extras, so the service's
        // message handling runs without a real broadcast.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");   // as the platform hands a message in
        push.putExtra("title", "New course");
        push.putExtra("message", "Roman roads is ready");
        push.putExtra("content_ref", "item-roads");
        Robolectric.setupService(MyFirebaseMessagingService.class).handleIntent(push);
        AppRun.idle(100);
        // new Intent(push) copies every extra, so this second push keeps the message text and
        // replaces only the title and content_ref. It still yields a separate stored note and a
        // separate shown notification.
        Intent second = new Intent(push).putExtra("title", "Updated").putExtra("content_ref", "item-castles");
        Robolectric.setupService(MyFirebaseMessagingService.class).handleIntent(second);
        List<Notification> notes = home.getMilerenApplication().getRealmDB().findAllNoteItems();
        assertEquals(2, notes.size());
        // findFirst().get() throws NoSuchElementException, failing the test, if no stored note
        // carries this title.
        Notification first = notes.stream().filter(n -> n.getTitle().equals("New course")).findFirst().get();
        assertEquals("Roman roads is ready", first.getBody());
        assertFalse(first.isRead());
        List<android.app.Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, shown.size());
        Intent tap = null;
        for (android.app.Notification each : shown) {   // each notification's tap carries its own item
            Intent saved = shadowOf(each.contentIntent).getSavedIntent();
            // The expected ref is chosen by title: "New course" maps to item-roads, anything else
            // to item-castles. The tap intent carries it under CONTENT_REF, in upper case, while
            // the push used content_ref.
            assertEquals(each.extras.getString(android.app.Notification.EXTRA_TITLE).equals("New course") ? "item-roads" : "item-castles", saved.getStringExtra("CONTENT_REF"));
            if (saved.getStringExtra("CONTENT_REF").equals("item-roads")) tap = saved;
        }
        assertEquals(StartupActivity.class.getName(), tap.getComponent().getClassName());
        // This copy keeps every extra but the message. The counts of 3 below show that such a push
        // is still stored and still shown.
        Intent textless = new Intent(push).putExtra("title", "Reminder");   // a push without a message text
        textless.removeExtra("message");
        AppRun.idle(100);
        Robolectric.setupService(MyFirebaseMessagingService.class).handleIntent(textless);
        assertEquals(3, home.getMilerenApplication().getRealmDB().findAllNoteItems().size());
        assertEquals(3, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
        // Replays the saved tap. StartupActivity must hand over to HomeActivity within 60 runs and
        // land on the file screen for item-roads, which shows "Roman roads".
        Robolectric.buildActivity(StartupActivity.class, tap).setup();
        HomeActivity opened = AppRun.runUntilStarted(HomeActivity.class, 60);
        AppRun.idle(300);
        assertTrue(AppRun.shownFragment(opened) instanceof FileLandingFragment);
        assertTrue(AppRun.texts(opened).contains("Roman roads"));
    }

    /**
     * Two notes are saved straight to the store, one read and one unread, so no push is involved.
     * The inbox is then opened from the bottom navigation.
     */
    @Test
    public void theInboxShowsReadAndUnreadNotesAndATapMarksOneReadAndOpensItsItem() throws Exception {
        HomeActivity home = AppRun.startToHome();
        home.getMilerenApplication().getRealmDB().saveNote(note(1, "Welcome", "Thanks for joining", "", true));
        home.getMilerenApplication().getRealmDB().saveNote(note(2, "New course", "Roman roads is ready", "item-roads", false));
        BottomNavigationView nav = home.findViewById(ViewIds.bottomNavigation);
        nav.setSelectedItemId(ViewIds.notificationsTab);
        AppRun.idle(300);
        // The badge counts only unread notes: of the two saved, one is unread, so it shows 1.
        assertEquals(1, nav.getBadge(ViewIds.notificationsTab).getNumber());
        RecyclerView list = home.findViewById(ViewIds.notificationList);
        TextView newTitle = list.getChildAt(0).findViewById(ViewIds.notificationTitle), newBody = list.getChildAt(0).findViewById(ViewIds.notificationBody);
        TextView oldTitle = list.getChildAt(1).findViewById(ViewIds.notificationTitle);
        // The note with id 2, saved second, sits at position 0 of the list.
        assertEquals("New course", newTitle.getText().toString());   // newest first
        assertEquals("Roman roads is ready", newBody.getText().toString());
        int read = home.getColor(ColorRes.readText);
        // Colours tell the states apart: an unread title is black, an unread body uses unreadBody,
        // and a read title uses readText.
        assertEquals(Color.BLACK, newTitle.getCurrentTextColor());
        assertEquals(home.getColor(ColorRes.unreadBody), newBody.getCurrentTextColor());
        assertEquals(read, oldTitle.getCurrentTextColor());

        // A single tap marks the note read in the store and recolours the same title view in
        // place. The badge is removed rather than set to zero, and the item named by the note
        // opens.
        AppRun.click(home, "New course");
        assertEquals(read, newTitle.getCurrentTextColor());
        assertTrue(home.getMilerenApplication().getRealmDB().findAllNoteItems().stream().allMatch(Notification::isRead));
        assertNull(nav.getBadge(ViewIds.notificationsTab));
        assertTrue(AppRun.shownFragment(home) instanceof FileLandingFragment);
    }

    /**
     * NATIVE graphics mode is used so the PDF page is drawn into a real bitmap whose pixels can be
     * read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void certificatesListWithTheirCertificationsTitlesAndOneOpensAsAPageThatSharesAsPng() throws Exception {
        AppRun.signIn("ada@mileren.example");
        HomeActivity home = AppRun.startToHome();
        AppRun.click(home, "Certificates");
        AppRun.idle(500);
        assertEquals(ViewIds.documentsScreen, home.navController.getCurrentDestination().getId());
        List<String> texts = AppRun.texts(home);
        // texts.toString() is the failure message, so a failing run lists every text that was on
        // screen. The list must hold both certificate titles and one issue timestamp.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Roman history", "2026-03-02T10:00:00Z", "Water engineering")));
        assertFalse(texts.contains("First aid"));   // another learner's

        AppRun.click(home, "Water engineering");
        // Tapping a certificate does not render it in place. It starts PDFRenderActivity with that
        // certificate's id, 502, as CERTID.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(PDFRenderActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(502, open.getIntExtra("CERTID", 0));
        PDFRenderActivity pdf = Robolectric.buildActivity(PDFRenderActivity.class, open).setup().get();
        // Waits up to 50 × 100 ms for the download and render to produce a bitmap.
        for (int i = 0; i < 50 && pdf.getBitmap() == null; i++) AppRun.idle(100);
        // The downloaded document is stored as test.pdf in the files dir. It is read as text to
        // check the %PDF- header and the text-show operator that prints the certificate's title.
        String downloaded = new String(Files.readAllBytes(new File(pdf.getFilesDir(), "test.pdf").toPath()), UTF_8);
        assertTrue(downloaded, downloaded.startsWith("%PDF-") && downloaded.contains("(has been awarded Water engineering) Tj"));
        assertEquals("595x842", pdf.getBitmap().getWidth() + "x" + pdf.getBitmap().getHeight());   // the first page, at its size in points, drawn
        // (297, 421) is the centre of the 595×842 page, each side halved and rounded down, and it
        // must be white.
        assertEquals(Color.WHITE, pdf.getBitmap().getPixel(297, 421));
        // Looking up the icon from the title's parent picks the image beside the title, not
        // another view with the same id.
        ImageView shown = ((View) pdf.findViewById(ViewIds.titleText).getParent()).findViewById(ViewIds.icon);   // the action bar has an icon too
        // assertSame requires the very Bitmap the activity holds to be on screen, not a copy of
        // it.
        assertSame(pdf.getBitmap(), ((BitmapDrawable) shown.getDrawable()).getBitmap());
        // Share wraps an ACTION_SEND of a PNG in a chooser. The PNG is written to images/image.png
        // in the cache dir and exposed through the app's FileProvider content URI.
        pdf.findViewById(R.id.share_item).performClick();
        Intent chooser = shadowOf(pdf).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertEquals("content://com.obvotec.mileren.mileren.fileprovider/images/image.png", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        byte[] png = Files.readAllBytes(new File(pdf.getCacheDir(), "images/image.png").toPath());
        // Bytes 1 to 3 of every PNG signature spell "PNG", so this checks the shared file is
        // really a PNG.
        assertEquals("PNG", new String(png, 1, 3, UTF_8));
    }

    /**
     * The service refuses an unknown user, and both screens are expected to stay up rather than
     * crash.
     */
    @Test
    public void aFailedCertificateRequestLeavesTheScreensStandingEmptyOrWithTheirError() throws Exception {
        AppRun.signIn("ada@mileren.example");
        HomeActivity home = AppRun.startToHome();
        RealmStore db = home.getMilerenApplication().getRealmDB();
        // The signed-in user is a managed Realm object, so changing its id needs a write
        // transaction around the setter.
        db.getRealm().beginTransaction();
        db.getSignedInUser().setUserId("u-nobody");   // unknown to the service: it refuses
        db.getRealm().commitTransaction();
        AppRun.click(home, "Certificates");
        AppRun.idle(1000);
        assertEquals(ViewIds.documentsScreen, home.navController.getCurrentDestination().getId());
        // The certificate list stays on its screen with an adapter that holds zero items.
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.certsList)).getAdapter().getItemCount());

        // Opens the PDF screen directly for the unknown user. After the refused download, the
        // title stays visible and no page bitmap is set.
        Intent open = new Intent(home, PDFRenderActivity.class).putExtra("UID", "u-nobody").putExtra("CERTID", 501);
        PDFRenderActivity pdf = Robolectric.buildActivity(PDFRenderActivity.class, open).setup().get();
        AppRun.idle(1000);
        assertEquals(View.VISIBLE, pdf.findViewById(ViewIds.titleText).getVisibility());
        assertNull(pdf.getBitmap());
    }

    /**
     * Bookmarks come down from the server with the start sync, a new bookmark made on an item is
     * uploaded, and a like shows up in the Likes list.
     */
    @Test
    public void bookmarksComeFromTheServerOpenTheirItemsAndANewBookmarkIsSyncedBack() throws Exception {
        AppRun.signIn("ada@mileren.example");
        HomeActivity home = AppRun.startToHome();
        AppRun.idle(1000);   // the start's sync brings the server's lists
        AppRun.click(home, "Bookmarks");
        assertEquals(ViewIds.feedPreferenceScreen, home.navController.getCurrentDestination().getId());
        assertTrue(AppRun.texts(home).toString(), AppRun.texts(home).contains("Roman Britain"));
        AppRun.click(home, "Roman Britain");
        assertTrue(AppRun.shownFragment(home) instanceof CurriculumLandingFragment);

        home.getController().handleActionUri("ce://item-roads");
        AppRun.idle(300);
        home.findViewById(R.id.bookmarkImage).performClick();
        List<String> server = new ArrayList<>();
        List<String> expected = Arrays.asList("item-britain", "item-roads");
        // Polls up to 80 × 100 ms, about 8 s, which is longer than the upload timer. The server
        // list must end as the existing item followed by the new one.
        for (int i = 0; i < 80 && !server.equals(expected); i++, AppRun.idle(100)) server = serverList(home, "bookmarks");   // on the 5 s timer
        assertEquals(expected, server);
        // The like is checked only in the local Likes list, right away, with no wait for the
        // server.
        home.findViewById(R.id.likeImage).performClick();
        home.navController.navigate(ViewIds.homeTab);
        AppRun.idle(300);
        AppRun.click(home, "Likes");
        assertTrue(AppRun.texts(home).toString(), AppRun.texts(home).contains("Roman roads"));
    }

    /** Merge rule: the server's list wins over older local entries; newer local additions and deletions win over it. */
    @Test
    public void syncMergeKeepsNewerLocalChangesAndDropsWhatTheServerListSupersedes() throws Exception {
        AppRun.signIn("ada@mileren.example");
        HomeActivity home = AppRun.startToHome();
        AppRun.idle(1000);   // the start's sync is over
        PreferencesController prefs = home.getPreferences();
        // The local likes list is replaced by four entries: two older than the server stamp and
        // two newer, each either kept or marked deleted.
        List<PreferencesController.PreferencesValue> local = Arrays.asList(
                new PreferencesController.PreferencesValue("old", "2026-01-01T00:00:00Z", false),
                new PreferencesController.PreferencesValue("old-deleted", "2026-01-01T00:00:00Z", true),
                new PreferencesController.PreferencesValue("removed", "2026-06-01T00:00:00Z", true),
                new PreferencesController.PreferencesValue("added", "2026-06-01T00:00:00Z", false));
        prefs.updateLocalPrefs("likes", new Gson().toJson(local));
        String stamp = "2026-03-01T00:00:00Z";
        ArrayList<PreferencesController.PreferencesValue> remote = new ArrayList<>(Arrays.asList(
                new PreferencesController.PreferencesValue("old-deleted", stamp, false),
                new PreferencesController.PreferencesValue("removed", stamp, false),
                new PreferencesController.PreferencesValue("kept", stamp, false)));
        // Traced: "old" is older and missing from the server, so it is dropped. "old-deleted" is
        // older, so the server's live copy wins. "removed" is a newer local deletion, so it is
        // dropped even though the server has it. "added" is a newer local addition, so it stays.
        // "kept" comes only from the server and stays. Server entries come first, then local
        // additions.
        prefs.merge("ada@mileren.example", stamp, "likes", remote);
        List<String> merged = new ArrayList<>();
        for (PreferencesController.PreferencesValue v : prefs.getFromLocalPrefs("likes")) merged.add(v.getItem());
        assertEquals(Arrays.asList("old-deleted", "kept", "added"), merged);
        List<String> server = new ArrayList<>();
        // The merge result must also reach the server, in the same order, within about 5 s.
        for (int i = 0; i < 50 && !server.equals(merged); i++, AppRun.idle(100)) server = serverList(home, "likes");
        assertEquals(merged, server);
    }

    /**
     * Checks that the forum, chat and portal screens load URLs signed for the signed-in user.
     */
    @Test
    public void webScreensLoadTheirSignedUrlsForTheSignedInUser() throws Exception {
        AppRun.signIn("ada@mileren.example");
        HomeActivity home = AppRun.startToHome();
        AppRun.click(home, "Forum");
        WebView forum = home.findViewById(ViewIds.forumWebView);
        assertEquals("https://forum.mileren.example/session/sso_login", shadowOf(forum).getLastLoadedUrl());
        assertEquals(API_KEY, ((com.obvotec.mileren.mileren.HomeActivity.ViewContentFragment.ForumFragment) AppRun.shownFragment(home)).getSecret());
        // Builds a single-sign-on request as the forum would send it: Base64 of a nonce and the
        // URL-encoded return URL.
        String sso = Base64.getEncoder().encodeToString(("nonce=n1&return_sso_url=" + URLEncoder.encode("https://forum.mileren.example/session/sso_login", "UTF-8")).getBytes(UTF_8));
        // Returning true means the client handled the provider request itself. It answers by
        // loading a signed response in place of the provider URL.
        assertTrue(forum.getWebViewClient().shouldOverrideUrlLoading(forum, "https://forum.mileren.example/session/sso_provider?sso="
                + URLEncoder.encode(sso, "UTF-8") + "&sig=" + hmac(API_KEY, sso)));   // the signed answer is loaded instead
        // The answer goes to the return URL's path, with its sso payload signed by the same key as
        // lowercase hex HMAC-SHA256.
        Uri answer = Uri.parse(shadowOf(forum).getLastLoadedUrl());
        assertEquals(shadowOf(forum).getLastLoadedUrl(), "https", answer.getScheme());
        assertEquals("/session/sso_login", answer.getPath());
        String payload = answer.getQueryParameter("sso");
        assertEquals(hmac(API_KEY, payload), answer.getQueryParameter("sig"));
        // Prefixing "?" lets Uri parse the decoded payload as a query string.
        Uri user = Uri.parse("?" + new String(Base64.getDecoder().decode(payload), UTF_8));
        // The nonce is echoed back. external_id is the user id, and both username and email carry
        // the email address.
        assertEquals(Arrays.asList("n1", "u-1001", "Ada Lovelace", "ada@mileren.example", "ada@mileren.example"), Arrays.asList(user.getQueryParameter("nonce"),
                user.getQueryParameter("external_id"), user.getQueryParameter("name"), user.getQueryParameter("username"), user.getQueryParameter("email")));

        // The "Ask the guide" row lives on the start tab, so the test navigates there before
        // clicking it.
        home.navController.navigate(ViewIds.startTab);   // the rows, "For you" among them
        AppRun.idle(300);
        AppRun.click(home, "Ask the guide");
        ChatBotActivity chat = Robolectric.buildActivity(ChatBotActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        String unsigned = "https://guide.mileren.example/chat?first_name=Ada&userid=ada%40mileren.example";
        // The signature is the HMAC of the whole unsigned URL, query included, made with the chat
        // key and appended as the last parameter. The '@' in userid is sent as %40.
        assertEquals(unsigned + "&signature=" + hmac("stand-in-chat-key", unsigned), shadowOf(chat.getWebView()).getLastLoadedUrl());

        AppRun.click(home, "My portfolio");
        LearnerPortalActivity portal = Robolectric.buildActivity(LearnerPortalActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        WebView page = portal.findViewById(ViewIds.relativeWebView);
        // The portal URL carries a 64-character hex hash in its fragment path, followed by the sso
        // payload.
        Matcher url = Pattern.compile("https://portal\\.mileren\\.example/#/access/sso/callback/hash/([0-9a-f]{64})\\?sso=(.+)").matcher(shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getLastLoadedUrl(), url.matches());
        // The hash is computed over the payload exactly as it appears in the URL, still Base64,
        // not over its decoded text.
        assertEquals(hmac(API_KEY, url.group(2)), url.group(1));
        // The decoded payload is the user's email and an exp time in UTC with whole seconds.
        assertTrue(new String(Base64.getDecoder().decode(url.group(2)), UTF_8).matches("user=ada@mileren\\.example&exp=\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ"));
        // Finishing the page makes the client inject style.css from the app's assets, passed as
        // Base64 through window.atob in the evaluated script.
        page.getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());   // as the page ends loading
        byte[] css = portal.getAssets().open("style.css").readAllBytes();
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("window.atob('" + Base64.getEncoder().encodeToString(css) + "')"));
        // Returning false means no new window is created for a request made without a user
        // gesture.
        assertFalse(shadowOf(page).getWebChromeClient().onCreateWindow(page, false, false, android.os.Message.obtain()));   // a script's window.open, no link tapped
    }

    /** Signature rules: a forum request with a wrong signature gets no signed answer; a chat without a name still loads, signed. */
    @Test
    public void aForgedForumRequestIsRefusedAndAChatWithoutANameIsStillSigned() throws Exception {
        AppRun.signIn("ada@mileren.example");
        HomeActivity home = AppRun.startToHome();
        // Opens the forum through its action URI, with the page address URL-encoded in loc.
        home.getController().handleActionUri("forum://talk?loc=https%3A%2F%2Fforum.mileren.example%2F");
        AppRun.idle(300);
        WebView forum = home.findViewById(ViewIds.forumWebView);
        // This payload names a foreign return URL and is signed with a key other than the forum's.
        // After the client has handled it, the loaded URL must not point to that host.
        String sso = Base64.getEncoder().encodeToString("nonce=n2&return_sso_url=https://evil.example/".getBytes(UTF_8));
        forum.getWebViewClient().shouldOverrideUrlLoading(forum, "https://forum.mileren.example/sso?sso=" + URLEncoder.encode(sso, "UTF-8") + "&sig=" + hmac("guess", sso));
        assertFalse(shadowOf(forum).getLastLoadedUrl().contains("evil.example"));

        // The chat intent carries its page address and signing key k inside the uri extra. The uid
        // contains '+', and no first name is given.
        Intent nameless = new Intent(home, ChatBotActivity.class).putExtra("uri", "chatbot://ask?loc=https%3A%2F%2Fguide.mileren.example%2Fchat&key=k")
                .putExtra("uid", "a+b@mileren.example");
        ChatBotActivity chat = Robolectric.buildActivity(ChatBotActivity.class, nameless).setup().get();
        // first_name stays in the URL with an empty value, and '+' is encoded as %2B, so it is not
        // read back as a space. The HMAC is made with k.
        String unsigned = "https://guide.mileren.example/chat?first_name=&userid=a%2Bb%40mileren.example";
        assertEquals(unsigned + "&signature=" + hmac("k", unsigned), shadowOf(chat.getWebView()).getLastLoadedUrl());
    }

    /**
     * Builds a note for saving straight into the store, with its read flag set by the caller, so
     * the inbox can be tested without pushes.
     */
    private static Notification note(int id, String title, String message, String contentRef, boolean read) {
        Notification note = new Notification();
        note.setId(id);
        note.setTitle(title);
        note.setMessage(message);
        note.setContentRef(contentRef);
        note.setRead(read);
        return note;
    }

    /**
     * Returns HMAC-SHA256 as lowercase hex, two digits per byte, 64 characters in all. %02x on a
     * negative byte prints its unsigned value, so -1 gives "ff".
     */
    private static String hmac(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** The list as the preference service holds it, read with the app's own client. */
    private static List<String> serverList(HomeActivity home, String type) throws InterruptedException {
        // The callback fills this reference. null means no answer has come yet.
        AtomicReference<List<String>> items = new AtomicReference<>();
        new PreferenceAPIManager(home.getMilerenApplication()).getPreference("ada@mileren.example", type, new Callback<PreferenceResponse>() {
            @Override
            public void onResponse(Call<PreferenceResponse> call, Response<PreferenceResponse> response) {
                // The response content is Base64 of a JSON string array. An unsuccessful response,
                // like a failure, yields an empty list.
                items.set(response.isSuccessful() ? Arrays.asList(new Gson().fromJson(new String(Base64.getDecoder().decode(response.body().getContent()), UTF_8), String[].class)) : new ArrayList<>());
            }

            @Override
            public void onFailure(Call<PreferenceResponse> call, Throwable t) {
                items.set(new ArrayList<>());
            }
        });
        // Waits up to 50 × 20 ms for the callback. It returns null if none arrives.
        for (int i = 0; i < 50 && items.get() == null; i++) AppRun.idle(20);
        return items.get();
    }

    /** What the stand-in service keeps of a user's registered device (its own copy, outside the app's sandbox). */
    private static JsonObject registeredDevice(String userRef) throws Exception {
        // The class is loaded through the system class loader, not the test's loader, so this
        // reaches the static DEVICES map that the running server actually writes.
        java.lang.reflect.Field devices = ClassLoader.getSystemClassLoader().loadClass("standin.StandInServer").getDeclaredField("DEVICES");
        devices.setAccessible(true);
        // The map is keyed by user ref. A missing entry yields null, and an entry's toString is
        // parsed as a JSON object.
        Object device = ((Map<?, ?>) devices.get(null)).get(userRef);
        return device == null ? null : JsonParser.parseString(device.toString()).getAsJsonObject();
    }
}
