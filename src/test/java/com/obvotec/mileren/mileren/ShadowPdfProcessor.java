package com.obvotec.mileren.mileren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfProcessor;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (the tests' host part, registered in robolectric.properties) for the device's PDF engine behind the
 * platform's PdfRenderer: on a device android.graphics.pdf.PdfProcessor hands the document to the native pdfium
 * library, which Robolectric lacks. A plain one: the pages are the document's page objects (/Type /Page), each the
 * size of its /MediaBox (or the page tree's) in points, and a page is drawn as its white area only.
 */
@Implements(value = PdfProcessor.class, isInAndroidSdk = false)
public class ShadowPdfProcessor {
    /**
     * The lookahead keeps "/Type /Pages", the page tree, from counting as a page.
     */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    /**
     * The four numbers are x1 y1 x2 y2; the last one stops at a "]" even with no space before it.
     */
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+([^\\s\\]]+)\\s*]");
    private final List<int[]> pages = new ArrayList<>();

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
        // read, not taken: the renderer closes the descriptor
        String pdf = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
        // A second create starts from no pages.
        pages.clear();
        // Each chunk holds one object; ISO-8859-1 keeps one char per byte, so binary streams
        // cannot disturb the split.
        for (String object : pdf.split("endobj")) {
            if (!PAGE.matcher(object).find()) continue;
            Matcher box = MEDIA_BOX.matcher(object);
            // A page without its own box takes the first box in the whole file.
            if (!box.find() && !(box = MEDIA_BOX.matcher(pdf)).find()) throw new IOException("Unable to load the document!");
            // Width is x2 - x1 and height is y2 - y1, rounded; [0 0 612 792] gives 612 x 792.
            pages.add(new int[] {Math.round(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1))),
                    Math.round(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)))});
        }
        // The header is checked after the scan; a bad header and a file with no pages fail alike.
        if (!pdf.startsWith("%PDF-") || pages.isEmpty()) throw new IOException("Unable to load the document!");
    }

    @Implementation
    protected int getNumPages() {
        return pages.size();
    }

    @Implementation
    protected int getPageWidth(int index) {
        return pages.get(index)[0];
    }

    @Implementation
    protected int getPageHeight(int index) {
        return pages.get(index)[1];
    }

    @Implementation
    protected void retainPage(int index) {
    }

    @Implementation
    protected void releasePage(int index) {
    }

    @Implementation
    protected void ensurePdfDestroyed() {
        pages.clear();
    }

    /** The page's area as the platform places it: by the transform, else stretched over the clip or the bitmap. */
    @Implementation
    protected void renderPage(int index, Bitmap bitmap, Rect clip, Matrix transform, RenderParams params, boolean renderer) {
        Rect area = clip != null ? clip : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(area);
        if (transform != null) {
            canvas.concat(transform);
        } else {
            // With no transform, the page is stretched to fill the area; a 612-wide page on a
            // 306-wide clip is scaled by 0.5.
            canvas.translate(area.left, area.top);
            canvas.scale((float) area.width() / getPageWidth(index), (float) area.height() / getPageHeight(index));
        }
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        // Only the white page area is drawn, never the page's content.
        canvas.drawRect(0, 0, getPageWidth(index), getPageHeight(index), white);
    }
}
