/*
 * Holds the settings PrintConverter reads: the render size or dpi passed to the PDF renderer,
 * rotation, printer type, and imgDpi, the resolution given to the image converter. Fields are
 * package-private so PrintConverter reads them directly.
 */
package com.dorvinix.sdk.pdf.convert;

public class Parameter {
    public static final int ROTATE_0 = 0;//不旋转
    public static final int ROTATE_90 = 90;//旋转90度
    public static final int ROTATE_180 = 180;//旋转180度

    int paper_w;
    int paper_h;
    int dpi;
    /**
     * When true, pdf2tga renders by dpi; when false it uses paper_w and paper_h instead.
     */
    boolean isAdaptiveSize = true;
    int rotate = ROTATE_0;
    int printer_type;

    /**
     * Set only by setPrinter_type, and used as the res value in convertImg's options.
     */
    int imgDpi;

    public void setIsAdaptiveSize(boolean isAdaptiveSize) {
        this.isAdaptiveSize = isAdaptiveSize;
    }

    /**
     * convertImg only acts on ROTATE_90 and ROTATE_180; any other value adds no rotate option.
     */
    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public void setCustomSize(int paper_w, int paper_h) {
        this.paper_w = paper_w;
        this.paper_h = paper_h;
    }

    public void setCustomDpi(int dpi) {
        this.dpi = dpi;
    }

    public void setPrinter_type(int printer_type) {
        this.printer_type = printer_type;
        // Types 11, 12 and 10 give 180, 160 and 160; any other type leaves imgDpi as it was.
        if (printer_type == 11) {
            this.imgDpi = 180;
        } else if (printer_type == 12) {
            this.imgDpi = 160;
        } else if (printer_type == 10) {
            this.imgDpi = 160;
        }


        // A dpi set earlier by setCustomDpi wins; otherwise dpi follows imgDpi. For example type
        // 11 with no custom dpi gives dpi 180, while setCustomDpi(300) first keeps 300.
        if (dpi == 0)
            this.dpi = imgDpi;
    }

    public int getPrinter_type() {
        return printer_type;
    }

    public int getPaper_w() {
        return paper_w;
    }

    public int getPaper_h() {
        return paper_h;
    }

    public int getDpi() {
        return dpi;
    }

    public boolean isAdaptiveSize() {
        return isAdaptiveSize;
    }

    @Override
    public String toString() {
        return "Parameter{" +
                "paper_w=" + paper_w +
                ", paper_h=" + paper_h +
                ", dpi=" + dpi +
                ", isAdaptiveSize=" + isAdaptiveSize +
                ", rotate=" + rotate +
                ", printer_type=" + printer_type +
                '}';
    }
}
