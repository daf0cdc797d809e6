// Stand-in for the PDF viewer library's (not served) page fit policy: fit pages to the view's width, height or both.
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
