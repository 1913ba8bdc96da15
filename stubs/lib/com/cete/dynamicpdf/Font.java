// Stand-in for the outside PDF library's Font (no registry serves it); only the members the app
// calls. The two standard Type 1 fonts, with their character widths (per 1000 units of the size,
// for characters 32..126) used to align text.
package com.cete.dynamicpdf;

public class Font {
    private static final Font HELVETICA = new Font("Helvetica",
            "278 278 355 556 556 889 667 191 333 333 389 584 278 333 278 278 556 556 556 556 556 556 556 556 556 556 "
            + "278 278 584 584 584 556 1015 667 667 722 722 667 611 778 722 278 500 667 556 833 722 778 667 778 722 "
            + "667 611 722 667 944 667 667 611 278 278 278 469 556 333 556 556 500 556 556 278 556 556 222 222 500 "
            + "222 833 556 556 556 556 333 500 278 556 500 722 500 500 500 334 260 334 584");
    private static final Font HELVETICA_BOLD = new Font("Helvetica-Bold",
            "278 333 474 556 556 889 722 238 333 333 389 584 278 333 278 278 556 556 556 556 556 556 556 556 556 556 "
            + "333 333 584 584 584 611 975 722 722 722 722 667 611 778 722 278 556 722 611 833 722 778 667 778 722 "
            + "667 611 722 667 944 667 667 611 333 278 333 584 556 333 556 611 556 611 556 333 611 611 278 278 556 "
            + "278 889 611 611 611 611 389 556 333 611 556 778 556 556 500 389 280 389 584");

    final String name;
    private final int[] widths = new int[95];

    private Font(String name, String widthList) {
        this.name = name;
        String[] w = widthList.split(" ");
        for (int i = 0; i < widths.length; i++)
            widths[i] = Integer.parseInt(w[i]);
    }

    public static Font getHelvetica() {
        return HELVETICA;
    }

    public static Font getHelveticaBold() {
        return HELVETICA_BOLD;
    }

    float width(String text, float size) {
        int units = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Characters outside 32..126 count as 556 units each in this stub, while the library
            // measures every character by its own glyph width.
            units += (c >= 32 && c <= 126) ? widths[c - 32] : 556;
        }
        return units * size / 1000f;
    }
}
