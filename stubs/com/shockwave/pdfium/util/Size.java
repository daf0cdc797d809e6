// Stand-in for PdfiumAndroid's (the PDF viewer's renderer, not served) whole-pixel size of a page or a view.
package com.shockwave.pdfium.util;

public class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
