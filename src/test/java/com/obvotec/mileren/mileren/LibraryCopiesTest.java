/*
 * Checks the app's own versions of library classes directly, each on input built inside the test.
 * Parcelable types are round-tripped through throughParcel, in both directions where the library
 * type exists. Zip archives are built and extracted into fresh TemporaryFolder directories by
 * unzipped before the manifest finders read them. HTTP replies pass from a client made from
 * HttpURLConnection through deliver into an HttpCallback, and that test opens real network
 * connections.
 */
package com.obvotec.mileren.mileren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.graphics.drawable.IconCompat;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;

import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.JsonParser;
import com.shockwave.pdfium.util.Size;
import com.shockwave.pdfium.util.SizeF;

import app.download.ZipExtractor;
import app.maps.CameraPositionCreator;
import app.maps.LatLngBoundsCreator;
import app.maps.LatLngCreator;
import app.maps.MarkerOptions;
import app.maps.MarkerHandle;
import app.net.http.HttpCallback;
import app.net.http.HttpClient;
import app.net.http.HttpMethod;
import app.net.http.RequestSpec;
import app.net.http.ServerResponse;
import app.packaging.manifest.ImsManifestFinder;
import app.packaging.manifest.ManifestFinder;
import app.packaging.manifest.TinCanManifestFinder;
import app.parcel.ParcelUtils;
import app.signin.GoogleSignInCache;
import app.thread.NamedThreadFactory;
import maps.remote.MarkerDelegate;
import maps.remote.MarkerDelegateStub;
import pdfview.PdfPageFitter;
import ui.captions.TrackLabelFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The first commit's copies of library classes, each on input made for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryCopiesTest {
    /**
     * JUnit creates a fresh temporary folder for each test and deletes it afterwards, so the
     * extracted trees never mix.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void trackLabelsForVideoAudioAndText() {
        // Labels are built from the application's resources, which supply the localized words and
        // number formats.
        TrackLabelFormatter labels = new TrackLabelFormatter(RuntimeEnvironment.getApplication().getResources());

        // A role flag gives the "Alternate" prefix, the width and height give "1280 × 720", and
        // 2,500,000 bit/s is shown as "2.50 Mbps".
        assertEquals("Alternate, 1280 × 720, 2.50 Mbps", labels.getLabel(new Format.Builder()
                .setSampleMimeType(MimeTypes.VIDEO_H264).setRoleFlags(C.ROLE_FLAG_ALTERNATE)
                .setWidth(1280).setHeight(720).setAverageBitrate(2_500_000).build()));
        // Six channels are described as "5.1 surround sound", after the language name for "fr".
        assertEquals("French, 5.1 surround sound", labels.getLabel(new Format.Builder()
                .setSampleMimeType(MimeTypes.AUDIO_AAC).setLanguage("fr").setChannelCount(6).build()));
        // An explicit label is shown in place of the undetermined language "und".
        assertEquals("Director", labels.getLabel(new Format.Builder()
                .setSampleMimeType(MimeTypes.TEXT_VTT).setLanguage("und").setLabel("Director").build()));
        // A format with nothing set falls back to "Unknown".
        assertEquals("Unknown", labels.getLabel(new Format.Builder().build()));
    }

    /**
     * Writes the value, rewinds to position 0 so the read starts where the write began, reads the
     * value back with the given creator, then recycles the parcel.
     */
    private static <T> T throughParcel(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T read = creator.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }

    @Test
    public void mapsCreatorsAndMarkerOptionsReadAndWriteTheMapsWireFormat() {
        LatLng london = new LatLng(51.5, -0.12);
        LatLng paris = new LatLng(48.85, 2.35);
        // The app's creators have to read exactly what the library's own objects wrote.
        assertEquals(london, throughParcel(london, new LatLngCreator()));
        LatLngBounds bounds = new LatLngBounds(paris, london);
        assertEquals(bounds, throughParcel(bounds, new LatLngBoundsCreator()));
        CameraPosition camera = new CameraPosition(london, 12f, 30f, 90f);
        assertEquals(camera, throughParcel(camera, new CameraPositionCreator()));

        com.google.android.gms.maps.model.MarkerOptions sent = new com.google.android.gms.maps.model.MarkerOptions()
                .position(london).title("SW1A").draggable(true).flat(false).alpha(0.5f);
        // The library's MarkerOptions is read by the app's copy, and the copy is then written and
        // read back by the library, so the format is checked both ways.
        MarkerOptions copy = throughParcel(sent, MarkerOptions.CREATOR);
        assertEquals("SW1A", copy.getTitle());
        assertTrue(copy.isDraggable());
        assertFalse(copy.isFlat());
        com.google.android.gms.maps.model.MarkerOptions back = throughParcel(copy.setPosition(paris),
                com.google.android.gms.maps.model.MarkerOptions.CREATOR);
        assertEquals(paris, back.getPosition());
        // Alpha, draggable and flat survive the round trip even though only the position was
        // changed on the copy.
        assertEquals(0.5f, back.getAlpha(), 0f);
        assertTrue(back.isDraggable());
        assertFalse(back.isFlat());

        MarkerDelegateStub marker = new MarkerDelegateStub() {
            public boolean equalsRemote(MarkerDelegate delegate) {
                return delegate == this;
            }
            public int hashCodeRemote() {
                return 7;
            }
            public void remove() {
            }
        };
        // asInterface on the stub's own binder returns the same local object rather than a proxy.
        assertSame(marker, MarkerDelegateStub.asInterface(marker.asBinder()));
        // MarkerHandle takes its hash from hashCodeRemote, giving 7, and its equality from
        // equalsRemote, which here compares identity.
        assertEquals(7, new MarkerHandle(marker).hashCode());
        assertEquals(new MarkerHandle(marker), new MarkerHandle(marker));
    }

    @Test
    public void threadFactoryNamesItsThreadsAndParcelUtilsReadsAStoredParcelable() throws Exception {
        Thread thread = new NamedThreadFactory("downloads").newThread(() -> { });
        assertEquals("downloads", thread.getName());

        Bundle bundle = new Bundle();
        // The icon is written by androidx, passed through a Parcel, and read back by the app's
        // ParcelUtils. A key that is absent reads as null.
        androidx.versionedparcelable.ParcelUtils.putVersionedParcelable(bundle, "icon",
                IconCompat.createWithContentUri("content://media/icon"));
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        parcel.setDataPosition(0);
        Bundle received = parcel.readBundle(getClass().getClassLoader());
        IconCompat icon = ParcelUtils.fromBundle(received, "icon");
        assertEquals("content://media/icon", icon.getUri().toString());
        assertNull(ParcelUtils.fromBundle(received, "other"));
    }

    @Test
    public void signInCacheReadsTheAccountThatSignInStored() {
        Context context = RuntimeEnvironment.getApplication();
        GoogleSignInCache cache = GoogleSignInCache.getInstance(context);
        // Before anything is saved, the cache has no account.
        assertNull(cache.getSignInAccount());

        GoogleSignInAccount account = GoogleSignInAccount.fromAccount(new Account("learner@example.com", "com.google"));
        Storage.getInstance(context).saveDefaultGoogleSignInAccount(account, GoogleSignInOptions.DEFAULT_SIGN_IN);

        // The cache instance obtained before the save still returns the account, so it sees what
        // Storage wrote afterwards.
        assertEquals("learner@example.com", cache.getSignInAccount().getEmail());
    }

    private static void assertSize(float width, float height, SizeF size) {
        // A delta of 0 requires exact equality. The expected sizes below come from whole-number
        // scale factors.
        assertEquals(width, size.getWidth(), 0f);
        assertEquals(height, size.getHeight(), 0f);
    }

    @Test
    public void pdfPagesAreSizedForEachFitPolicy() {
        // View 1000×800. With WIDTH the factor is 1000/800 = 1.25, so 800×400 becomes 1000×500,
        // 400×800 becomes 500×1000, and 200×100 becomes 250×125.
        Size widest = new Size(800, 400);
        Size tallest = new Size(400, 800);
        Size view = new Size(1000, 800);

        PdfPageFitter width = new PdfPageFitter(FitPolicy.WIDTH, widest, tallest, view);
        assertSize(1000, 500, width.getScaledSize());
        assertSize(500, 1000, width.getBaseSize());
        assertSize(250, 125, width.scaleTo(new Size(200, 100)));

        // With HEIGHT the tallest page is already 800 high, which fits the 800-high view, so the
        // factor is 1 and every size is unchanged.
        PdfPageFitter height = new PdfPageFitter(FitPolicy.HEIGHT, widest, tallest, view);
        assertSize(800, 400, height.getScaledSize());
        assertSize(400, 800, height.getBaseSize());
        assertSize(200, 100, height.scaleTo(new Size(200, 100)));

        PdfPageFitter both = new PdfPageFitter(FitPolicy.BOTH, widest, tallest, view);
        assertSize(800, 400, both.getScaledSize());
        assertSize(400, 800, both.getBaseSize());
        assertSize(200, 100, both.scaleTo(new Size(200, 100)));
        // A zero-width page scales to 0×0.
        assertSize(0, 0, both.scaleTo(new Size(0, 100)));
    }

    /**
     * The arguments alternate between entry name and entry text, and each text is written as
     * UTF-8. The result is the canonical path of the folder the archive was extracted into.
     */
    private String unzipped(String... namesAndTexts) throws Exception {
        File zip = folder.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        String root = folder.newFolder().getCanonicalPath();
        ZipExtractor.INSTANCE.unzip(zip.getPath(), root);
        return root;
    }

    @Test
    public void manifestFindersGiveTheEntryOfTheNearestManifest() throws Exception {
        // Two manifests are extracted. The one nearer the root wins, its href is trimmed, and the
        // resolved path is the manifest's folder relative to the root, with slashes on both ends.
        ManifestFinder scorm = new ImsManifestFinder(unzipped(
                "course/extra/imsmanifest.xml", "<manifest><resources><resource href=\"other.html\"/></resources></manifest>",
                "course/imsmanifest.xml", "<manifest>\n<resources>\n <resource href=\" shared/launch.html \"/>\n</resources></manifest>"));
        assertEquals("shared/launch.html", scorm.getEntryPath());
        assertEquals("/course/", scorm.getResolvedPath());

        // The entry is the launch element of the first activity that has one.
        ManifestFinder tincan = new TinCanManifestFinder(unzipped("pkg/tincan.xml", "<tincan><activities>\n"
                + "<activity id=\"a\"><name>Course</name><launch lang=\"en\">story.html</launch></activity>\n"
                + "<activity id=\"b\"><name>Quiz</name></activity></activities></tincan>"));
        assertEquals("story.html", tincan.getEntryPath());
        assertEquals("/pkg/", tincan.getResolvedPath());
    }

    /** The copy's client contract, made with the platform's connection. */
    private static final HttpClient CLIENT = (url, request) -> {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(request.getMethod().toString());
            request.getHeaders().forEach(connection::setRequestProperty);
            int code = connection.getResponseCode();
            // Codes of 400 and above are read from the error stream, because getInputStream throws
            // for those codes.
            InputStream body = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            Map<String, List<String>> headers = new java.util.HashMap<>(connection.getHeaderFields());
            // HttpURLConnection stores the status line under a null key, which is removed so that
            // only named headers remain.
            headers.remove(null);
            return new ServerResponse(code, body, headers);
        } catch (java.io.IOException e) {
            // An IOException is wrapped in IllegalStateException, so a connection failure fails
            // the test.
            throw new IllegalStateException(e);
        }
    };

    private static <T> T deliver(ServerResponse response, HttpCallback<T> callback) {
        Reader reader = new InputStreamReader(response.getBody(), StandardCharsets.UTF_8);
        // A successful JSON reply goes to onSuccess. Any other reply is read in full, using the \A
        // delimiter as one token, and goes to onErrorResponse with its status code and headers.
        return response.isSuccessful() && response.isJson() ? callback.onSuccess(response.getStatusCode(), reader)
                : callback.onErrorResponse(response.getStatusCode(), new java.util.Scanner(reader).useDelimiter("\\A").next(),
                        response.getHeaders());
    }

    @Test
    public void httpClientCopyGetsTheRegistrysReplyOrItsError() throws Exception {
        HttpCallback<String> callback = new HttpCallback<String>() {
            public String onSuccess(int statusCode, Reader reader) {
                // Returns the ServiceAddress field of the first entry in the reply's JSON array.
                return JsonParser.parseReader(reader).getAsJsonArray().get(0).getAsJsonObject().get("ServiceAddress").getAsString();
            }
            public String onFailure(Throwable error) {
                return "failed";
            }
            public String onErrorResponse(int statusCode, String message, Map<String, ? extends List<String>> headers) {
                return statusCode + " " + message;
            }
        };
        RequestSpec get = new RequestSpec(HttpMethod.GetMethod.INSTANCE);
        String url = "https://consul.registry.example/v1/catalog/service/papi?tag=local";
        // Without a token, the request is refused with 403, and the callback returns its code
        // together with the body text.
        assertEquals("403 ACL not found", deliver(CLIENT.newCall(url, get), callback));

        // The token is the first whitespace-delimited word of the fetched body.
        String token = new java.util.Scanner(CLIENT.newCall("https://s3-eu-west-1.amazonaws.com/app-tokens/mileren-consul-token", get)
                .getBody(), "UTF-8").next();
        // The header is added to the same RequestSpec, so the second call to the same URL carries
        // the token.
        get.getHeaders().put("X-Consul-Token", token);
        assertEquals("papi.mileren.example", deliver(CLIENT.newCall(url, get), callback));
    }
}
