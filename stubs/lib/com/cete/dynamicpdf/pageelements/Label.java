// Stand-in for the outside PDF library's Label page element (no registry serves it); only the
// constructors the app calls. One line of text in a box at x, y (from the top left of the area
// inside the page margins), aligned within the box width.
package com.cete.dynamicpdf.pageelements;

import com.cete.dynamicpdf.Color;
import com.cete.dynamicpdf.Font;
import com.cete.dynamicpdf.TextAlign;

public class Label {
    public final String text;
    public final float x;
    public final float y;
    public final float width;
    public final float height;
    public final Font font;
    public final float fontSize;
    public final TextAlign align;
    public final Color color;

    public Label(String text, float x, float y, float width, float height, Font font, float fontSize,
            TextAlign align) {
        this(text, x, y, width, height, font, fontSize, align, Color.BLACK);
    }

    public Label(String text, float x, float y, float width, float height, Font font, float fontSize,
            TextAlign align, Color color) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.font = font;
        this.fontSize = fontSize;
        this.align = align;
        this.color = color;
    }
}
