/*
 * Embedded NanoHTTPD server that serves files from two local directories and answers a small xAPI
 * endpoint. serve passes the headers and URI to route, which cleans the path and picks a branch by
 * prefix. The /content/ and /bridge/ branches check that the file lies inside the directory, then
 * call serveFile, which handles ETag, If-None-Match, If-Range and byte ranges. The /tincan/ branch
 * goes to handleTinCan and gets CORS headers. handleTinCan parses the body, honours a method
 * override sent as form parameters, and passes statements and activity state documents to the two
 * caches fetched from the application at construction.
 */
package app.webserver;

import android.util.Log;

import com.obvotec.mileren.mileren.MilerenActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import app.model.ActivityState;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.IStatus;
import fi.iki.elonen.NanoHTTPD.Response.Status;

public final class AppWebServer extends NanoHTTPD {
    public static final Companion Companion = new Companion(null);
    private static final String TAG;
    /**
     * Root served under /content/; a requested file must resolve inside it or the request gets
     * 404.
     */
    private final File contentDir;
    /**
     * Root served under /bridge/, checked the same way as contentDir.
     */
    private final File bridgeDir;
    /**
     * Receives the raw body of POST and PUT requests on the statements route.
     */
    private final StatementCacheService statements;
    /**
     * Backs GET, PUT and POST on the activities/state route.
     */
    private final StateCacheService stateCache;


    /**
     * host and port go to NanoHTTPD; both caches are fetched once here from the activity's
     * application object and kept in final fields.
     */
    public AppWebServer(MilerenActivity activity, String host, int port,
                        File contentDir, File bridgeDir) {
        super(host, port);
        this.contentDir = contentDir;
        this.bridgeDir = bridgeDir;
        this.statements = activity.getMilerenApplication().getStatementCacheService();
        this.stateCache = activity.getMilerenApplication().getStateCacheService();
    }

    /**
     * Streams the whole file as a 200 response, with the file length as the body size. The stream
     * opens here, so a missing file throws FileNotFoundException, which serveFile turns into 403.
     */
    private final Response fileResponse(File file, String mime) throws FileNotFoundException {
        Response res = NanoHTTPD.newFixedLengthResponse(Status.OK, mime, new FileInputStream(file), (int) file.length());
        res.addHeader("Accept-Ranges", "bytes");
        return res;
    }

    /**
     * Compares canonical paths, so '..' segments and symbolic links are resolved before the check.
     * The separator suffix stops base /data/content from accepting /data/contentX/a.js, and base
     * itself also counts as within. Any IOException counts as outside, so route answers 404.
     */
    private static boolean isWithin(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.equals(basePath) || filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads a UTF-8 text file and joins its lines with the platform line separator, so line breaks
     * are normalised and a final newline is dropped. Limit -1 keeps every line. handleTinCan uses
     * this for a body that parseBody stored as a file.
     */
    private final String readFile(String path) throws FileNotFoundException {
        String nl = System.getProperty("line.separator");
        Intrinsics.checkNotNull(nl);
        return CollectionsKt.joinToString(FilesKt.readLines(new File(path), Charsets.UTF_8), nl.toString(), "", "", -1, "...", null);
    }

    /**
     * map holds the request headers; serveFile uses them for range and conditional checks, and
     * handleTinCan reads content-type from them.
     */
    private final Response route(Map<String, String> map, IHTTPSession session, String uri) {
        // strip leading and trailing whitespace and control characters from the URI
        int length = uri.length() - 1;
        // i moves forward past leading characters up to space, then flag makes length move back
        // past trailing ones. Example: for ' /content/a.js\n', i stops at 1 and length at 13,
        // keeping '/content/a.js'. A URI made only of blanks leaves an empty path, which gets the
        // route-not-handled 404.
        int i = 0;
        boolean flag = false;
        while (i <= length) {
            boolean blank = uri.charAt(!flag ? i : length) <= ' ';
            if (!flag) {
                if (!blank) {
                    flag = true;
                } else {
                    i++;
                }
            } else {
                if (!blank) {
                    break;
                }
                length--;
            }
        }
        // Separator characters become '/' so the prefix checks below see URL form.
        String path = StringsKt.replace(uri.subSequence(i, length + 1).toString(), File.separatorChar, '/', false);
        // Everything from the first '?' on is dropped, so 'a.js?v=2' serves a.js.
        if (StringsKt.indexOf(path, '?', 0, false) >= 0) {
            path = path.substring(0, StringsKt.indexOf(path, '?', 0, false));
        }
        Log.i(TAG, "respond: Handling " + session.getMethod() + " URI: " + path);
        Response res;
        // '/content/' is nine characters, so substring(9) leaves the path relative to contentDir;
        // for example, '/content/js/app.js' gives 'js/app.js'.
        if (StringsKt.startsWith(path, "/content/", false)) {
            String rel = path.substring(9);
            File file = new File(this.contentDir, rel);
            // A path escaping the root and a missing file get the same 404.
            if (!isWithin(this.contentDir, file) || !file.exists()) {
                Log.i(TAG, "respond: 404 - " + rel + " not found");
                return this.textResponse(Status.NOT_FOUND, "File not found");
            }
            // The MIME type comes from the extension of the request path.
            res = this.serveFile(map, file, NanoHTTPD.getMimeTypeForFile(path));
            // Gzip and chunking are turned off so the Content-Length and byte ranges set by
            // serveFile describe the bytes actually sent.
            res.setGzipEncoding(false);
            res.setChunkedTransfer(false);
            Log.i(TAG, "respond: " + res.getStatus());
            return res;
        } else if (StringsKt.startsWith(path, "/bridge/", false)) {
            // '/bridge/' is eight characters; the same containment and existence checks apply
            // against bridgeDir.
            String rel = path.substring(8);
            File file = new File(this.bridgeDir, rel);
            if (!isWithin(this.bridgeDir, file) || !file.exists()) {
                Log.i(TAG, "respond: 404 - " + rel + " not found");
                return this.textResponse(Status.NOT_FOUND, "File not found");
            }
            res = this.serveFile(map, file, NanoHTTPD.getMimeTypeForFile(path));
            res.setGzipEncoding(false);
            res.setChunkedTransfer(false);
            Log.i(TAG, "respond: " + res.getStatus());
            return res;
        } else if (StringsKt.startsWith(path, "/tincan/", false)) {
            // rel is what follows '/tincan/', such as 'statements' or 'activities/state';
            // handleTinCan matches it by substring.
            String rel = path.substring(8);
            res = this.handleTinCan(map, session, rel);
            // Every /tincan/ response gets CORS headers, including the empty 204 to an OPTIONS
            // preflight.
            this.addCorsHeaders(res);
            return res;
        } else {
            Log.i(TAG, "respond: 404 - route not handled");
            return this.textResponse(Status.NOT_FOUND, "Route not found");
        }
    }

    /**
     * Advertises byte-range support; textResponse adds it to every text answer.
     */
    private final void addAcceptRanges(Response response) {
        response.addHeader("Accept-Ranges", "bytes");
    }

    /**
     * Allows any origin, plus headers an xAPI client sends such as X-Experience-API-Version and
     * Authorization; only /tincan/ responses get these.
     */
    private final void addCorsHeaders(Response response) {
        response.addHeader("Access-Control-Allow-Origin", "*");
        response.addHeader("Access-Control-Allow-Methods", "PUT,POST,GET");
        response.addHeader("Access-Control-Allow-Headers", "X-Experience-API-Version, Authorization, origin, content-type, etag");
    }

    /**
     * Plain-text response with Accept-Ranges; an empty message is used as the body of the 204
     * answers.
     */
    private final Response textResponse(IStatus status, String message) {
        Response response = NanoHTTPD.newFixedLengthResponse(status, "text/plain", message);
        Intrinsics.checkNotNull(response);
        addAcceptRanges(response);
        return response;
    }

    /**
     * path is the part after /tincan/ and map holds the request headers. Any case not handled
     * below ends in the final 404.
     */
    private final Response handleTinCan(Map<String, String> map, IHTTPSession session, String path) {
        Map<String, String> files = new HashMap();
        Method method = session.getMethod();
        // A preflight gets an empty 204 without the body being parsed.
        if (method == Method.OPTIONS) {
            Response response = NanoHTTPD.newFixedLengthResponse("");
            response.setStatus(Status.NO_CONTENT);
            Intrinsics.checkNotNull(response);
            return response;
        }
        try {
            // A parse failure is only printed; handling goes on with whatever files and parameters
            // were filled.
            session.parseBody(files);
        } catch (IOException | NanoHTTPD.ResponseException e) {
            e.printStackTrace();
        }
        // Read after parseBody: getParms returns a copy, and a form-posted body adds its fields.
        Map<String, String> parms = session.getParms();
        String content = null;
        // A 'content' entry is a path to a file holding the body, read back as text; otherwise
        // 'postData' holds the body text itself. With neither, content stays null.
        if (files.containsKey("content")) {
            try {
                content = this.readFile(files.get("content"));
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        } else if (files.containsKey("postData")) {
            content = files.get("postData");
        }
        Method effectiveMethod = method;
        // a POST may carry the real method and content as parameters
        if (method == Method.POST && parms.containsKey("method")) {
            // A content parameter replaces any body read above. For example, a form POST of
            // method=PUT&content=... is handled as a PUT of that content; a method value other
            // than GET, PUT or POST keeps POST.
            if (parms.containsKey("content")) {
                content = parms.get("content");
            }
            String methodOverride = parms.get("method");
            if ("GET".equals(methodOverride)) {
                effectiveMethod = Method.GET;
            } else if ("PUT".equals(methodOverride)) {
                effectiveMethod = Method.PUT;
            } else if ("POST".equals(methodOverride)) {
                effectiveMethod = Method.POST;
            }
        }
        Response response;
        // The match is case-insensitive and may occur anywhere in path. Only POST and PUT are
        // handled; other methods fall through to the final 404.
        if (StringsKt.contains(path, "statements", true)) {
            // POST and PUT are handled alike: the raw body string goes to the statement cache and
            // the client gets an empty 204.
            if (effectiveMethod == Method.POST) {
                if (content == null) {
                    Log.w(TAG, "handleTinCanRequest: statements API with null statement?");
                }
                // content must be non-null here; checkNotNull throws after the warning is logged.
                Intrinsics.checkNotNull(content);
                Log.d("AWS", "Received POST statement: " + content);
                this.statements.cacheStatementAsync(content);
                return this.textResponse(Status.NO_CONTENT, "");
            } else if (effectiveMethod == Method.PUT) {
                if (content == null) {
                    Log.w(TAG, "handleTinCanRequest: statements API with null statement?");
                }
                Intrinsics.checkNotNull(content);
                this.statements.cacheStatementAsync(content);
                return this.textResponse(Status.NO_CONTENT, "");
            }
        } else if (StringsKt.contains(path, "activities/state", true)) {
            // The state is addressed by the activityId, stateId and registration parameters.
            String actId = parms.get("activityId");
            String stateId = parms.get("stateId");
            String reg = parms.get("registration");
            // A missing registration becomes the empty string, so a state saved without one can be
            // read back without one.
            if(reg == null){
                reg = "";
            }
            // Without stateId, nothing here applies and the request ends in 404.
            if (stateId != null) {
                if (effectiveMethod == Method.PUT || effectiveMethod == Method.POST) {
                    Intrinsics.checkNotNull(actId);
                    // The stored content type is the request's Content-Type header, and its
                    // absence aborts with IllegalStateException. activityId and content must also
                    // be non-null.
                    String contentType = map.get("content-type");
                    if (contentType == null) {
                        throw new IllegalStateException("");
                    }
                    Intrinsics.checkNotNull(content);
                    this.stateCache.setState(actId, stateId, reg, contentType, content);
                    return this.textResponse(Status.NO_CONTENT, "");
                } else if (effectiveMethod == Method.GET) {
                    Intrinsics.checkNotNull(actId);
                    // getState returns null when nothing is stored or no user row exists; both
                    // give 404.
                    ActivityState state = this.stateCache.getState(actId, stateId, reg);
                    if (state == null) {
                        return this.textResponse(Status.NOT_FOUND, "State not found");
                    } else {
                        // The stored category is the content type and kind is the document, so the
                        // state comes back with the MIME type it was saved with.
                        response = NanoHTTPD.newFixedLengthResponse(Status.OK, state.getCategory(), state.getKind());
                        Intrinsics.checkNotNull(response);
                    }
                    return response;
                }
            }
        }
        return this.textResponse(Status.NOT_FOUND, "TinCan not implemented yet");
    }

    /**
     * Serves one file with conditional and range support; header keys must be lower case. Any
     * IOException, including a file that vanishes before opening, gives 403.
     */
    public final Response serveFile(Map<String, String> header, File file, String mime) {
        Response res;
        try {
            // The ETag is the hex hash of absolute path, modification time, a literal 'a' and
            // size, so a change to the time or size normally yields a new tag.
            String etag = Integer.toHexString((file.getAbsolutePath() + file.lastModified() + "a" + file.length()).hashCode());
            long startFrom = 0;
            long endAt = -1;
            String range = header.get("range");
            // Example: 'bytes=100-199' gives startFrom 100 and endAt 199, and 'bytes=100-' leaves
            // endAt at -1. A leading '-', as in 'bytes=-500', leaves minus at 0, so startFrom
            // stays 0.
            if (range != null && StringsKt.startsWith(range, "bytes=", false)) {
                range = range.substring(6);
                int minus = StringsKt.indexOf(range, '-', 0, false);
                if (minus > 0) {
                    try {
                        startFrom = Long.parseLong(range.substring(0, minus));
                        try {
                            endAt = Long.parseLong(range.substring(minus + 1));
                        } catch (NumberFormatException e) {
                            // no end given: serve up to the end of the file
                        }
                    } catch (NumberFormatException e) {
                        // malformed start: serve from the beginning
                    }
                }
            }
            // range stays non-null whenever a Range header was sent, even an unparsable one, so
            // that request takes a range branch below unless If-Range fails.
            String ifRange = header.get("if-range");
            // If-Range is compared only against the ETag, so a date value never matches and the
            // range is ignored.
            boolean headerIfRangeMissingOrMatching = ifRange == null || etag.equals(ifRange);
            String ifNoneMatch = header.get("if-none-match");
            // '*' or the exact ETag counts as a match; a list of tags is compared as one string.
            boolean headerIfNoneMatchPresentAndMatching = ifNoneMatch != null && ("*".equals(ifNoneMatch) || ifNoneMatch.equals(etag));
            long fileLen = file.length();
            // A matching If-None-Match wins over the range and gives 304.
            if (headerIfRangeMissingOrMatching && range != null && startFrom >= 0 && startFrom < fileLen) {
                if (!headerIfNoneMatchPresentAndMatching) {
                    // An open end runs to the last byte. Example: for a 1000-byte file and
                    // 'bytes=100-199', newLen is 100 and Content-Range reads 'bytes 100-199/1000'.
                    if (endAt < 0) {
                        endAt = fileLen - 1;
                    }
                    long newLen = endAt - startFrom + 1;
                    // newLen is clamped at 0 when the end lies before the start.
                    if (newLen < 0) newLen = 0;
                    FileInputStream fis = new FileInputStream(file);
                    // The stream is positioned at startFrom and the response reads newLen bytes
                    // from there.
                    fis.skip(startFrom);
                    res = NanoHTTPD.newFixedLengthResponse(Status.PARTIAL_CONTENT, mime, fis, newLen);
                    res.addHeader("Accept-Ranges", "bytes");
                    res.addHeader("Content-Length", "" + newLen);
                    res.addHeader("Content-Range", "bytes " + startFrom + "-" + endAt + "/" + fileLen);
                    res.addHeader("ETag", etag);
                    return res;
                }
                res = Companion.newResponse(Status.NOT_MODIFIED, mime, "");
            } else if (headerIfRangeMissingOrMatching && range != null && startFrom >= fileLen) {
                res = Companion.newResponse(Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
                res.addHeader("Content-Range", "bytes */" + fileLen);
            } else if (range == null && headerIfNoneMatchPresentAndMatching) {
                res = Companion.newResponse(Status.NOT_MODIFIED, mime, "");
            } else if (!headerIfRangeMissingOrMatching && headerIfNoneMatchPresentAndMatching) {
                res = Companion.newResponse(Status.NOT_MODIFIED, mime, "");
            } else {
                // Everything else gets the whole file with 200, including a failed If-Range
                // without an If-None-Match match.
                res = fileResponse(file, mime);
                res.addHeader("Content-Length", "" + fileLen);
                res.addHeader("ETag", etag);
                return res;
            }
            // The 304 and 416 answers carry the ETag too; the 206 and 200 branches return with
            // their own.
            res.addHeader("ETag", etag);
        } catch (IOException e) {
            res = this.forbidden("Reading file failed.");
        }
        return res;
    }

    /**
     * NanoHTTPD 2.3.1 decides gzip again after serve returns (for text types); responses here stay
     * as they are, as serveFile sets Content-Length itself.
     */
    @Override
    protected boolean useGzipWhenAccepted(Response response) {
        return false;
    }

    @Override
    public Response serve(IHTTPSession session) {
        // NanoHTTPD stores header names in lower case, which the 'range', 'if-range',
        // 'if-none-match' and 'content-type' lookups depend on. The read-only view keeps route
        // from changing the session's map.
        Map headers = session.getHeaders();
        String uri = session.getUri();
        Intrinsics.checkNotNull(uri);
        return this.route(Collections.unmodifiableMap(headers), session, uri);
    }

    /**
     * 403 text response prefixed 'FORBIDDEN: '; unlike textResponse, it adds no Accept-Ranges.
     */
    protected final Response forbidden(String s) {
        Response response = NanoHTTPD.newFixedLengthResponse(Status.FORBIDDEN,
                "text/plain", "FORBIDDEN: " + s);
        return response;
    }

    static {
        TAG = "AppWebServer";
    }

    /**
     * Static holder for newResponse, which serveFile uses for its empty 304 and 416 answers, each
     * advertising byte ranges.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Response newResponse(IStatus status, String mimeType, String message) {
            Response response = NanoHTTPD.newFixedLengthResponse(status, mimeType, message);
            response.addHeader("Accept-Ranges", "bytes");
            Intrinsics.checkNotNull(response);
            return response;
        }
    }
}
