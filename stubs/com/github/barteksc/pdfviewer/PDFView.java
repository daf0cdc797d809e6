package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for com.github.barteksc:android-pdf-viewer's PDFView (the library is not served by the
 * package registries). A plain view: load() draws every page of the document with the framework's
 * PdfRenderer, one image per page in a vertical scrolling list, at the view's width. No zoom,
 * paging or gestures. Only the members the app calls are here.
 */
public class PDFView extends ScrollView {

    private static final String TAG = "PDFView";

    private final LinearLayout pages;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** A document from a file. */
    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    /** A document held in memory. */
    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(null, bytes);
    }

    public class Configurator {
        private final File file;
        private final byte[] bytes;
        private OnLoadCompleteListener onLoadCompleteListener;

        private Configurator(File file, byte[] bytes) {
            this.file = file;
            this.bytes = bytes;
        }

        /** Called with the page count once the document is drawn. */
        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoadCompleteListener = listener;
            return this;
        }

        /** Draws the document; a document that can't be read leaves the view empty. */
        public void load() {
            // Every page is drawn here, on the calling thread, before load() returns and the
            // listener is called. The library decodes in the background and calls the listener
            // later.
            pages.removeAllViews();
            File source = file;
            try {
                if (source == null) {
                    source = File.createTempFile("pdfview", ".pdf", getContext().getCacheDir());
                    source.deleteOnExit();
                    try (FileOutputStream out = new FileOutputStream(source)) {
                        out.write(bytes);
                    }
                }
                int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
                int count;
                try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(source, ParcelFileDescriptor.MODE_READ_ONLY);
                     PdfRenderer renderer = new PdfRenderer(fd)) {
                    count = renderer.getPageCount();
                    for (int i = 0; i < count; i++) {
                        try (PdfRenderer.Page page = renderer.openPage(i)) {
                            int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            bitmap.eraseColor(Color.WHITE);
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            ImageView image = new ImageView(getContext());
                            image.setAdjustViewBounds(true);
                            image.setImageBitmap(bitmap);
                            pages.addView(image);
                        }
                    }
                }
                if (onLoadCompleteListener != null) {
                    onLoadCompleteListener.loadComplete(count);
                }
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "Can't show the document: " + e);
            } finally {
                if (file == null && source != null) {
                    source.delete();
                }
            }
        }
    }
}
