// Stand-in for the MuPDF renderer of the printer vendor SDK (com.printer.sdk.mupdf): opens a PDF
// file and draws its pages into bitmaps through Android's own android.graphics.pdf.PdfRenderer.
package com.printer.sdk.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

public class MuPDFCore {
    private final PdfRenderer renderer;

    public MuPDFCore(Context context, String filename) throws IOException {
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(filename), ParcelFileDescriptor.MODE_READ_ONLY);
        renderer = new PdfRenderer(fd);
    }

    public int countPages() {
        return renderer.getPageCount();
    }

    /** page size in points */
    public PointF getPageSize(int page) {
        PdfRenderer.Page p = renderer.openPage(page);
        try {
            return new PointF(p.getWidth(), p.getHeight());
        } finally {
            p.close();
        }
    }

    /**
     * Draws the page scaled to pageW x pageH; the patch (patchX, patchY, patchW, patchH) of that
     * scaled page lands at the top left of the bitmap, on a white background.
     */
    public void drawPage(int page, Bitmap bitmap, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH) {
        PdfRenderer.Page p = renderer.openPage(page);
        try {
            bitmap.eraseColor(Color.WHITE);
            Matrix matrix = new Matrix();
            matrix.setScale((float) pageW / p.getWidth(), (float) pageH / p.getHeight());
            matrix.postTranslate(-patchX, -patchY);
            p.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
        } finally {
            p.close();
        }
    }
}
