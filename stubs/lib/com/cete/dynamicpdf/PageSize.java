// Stand-in for the outside PDF library's PageSize (no registry serves it); only the size the app
// uses. Sizes are in points (1/72 inch).
package com.cete.dynamicpdf;

public class PageSize {
    public static final PageSize A4 = new PageSize(595, 842);

    final float width;
    final float height;

    private PageSize(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
