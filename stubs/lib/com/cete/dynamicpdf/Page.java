// Stand-in for the outside PDF library's Page (no registry serves it); only the members the app
// calls. A page of a given size (portrait, the one orientation there is) with a margin on every
// side and the labels placed on it.
package com.cete.dynamicpdf;

import com.cete.dynamicpdf.pageelements.Label;

import java.util.ArrayList;
import java.util.List;

public class Page {
    final PageSize size;
    final float margin;
    private final List<Label> elements = new ArrayList<Label>();

    public Page(PageSize size, PageOrientation orientation, float margin) {
        this.size = size;
        this.margin = margin;
    }

    public List<Label> getElements() {
        return elements;
    }
}
