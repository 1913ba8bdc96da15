// Stand-in for the outside PDF library's Color (no registry serves it); only the member the app
// calls: a(name), the colour of that name, as RGB in 0..1.
package com.cete.dynamicpdf;

public class Color {
    public static final Color BLACK = new Color(0, 0, 0);

    final float red;
    final float green;
    final float blue;

    private Color(int red, int green, int blue) {
        this.red = red / 255f;
        this.green = green / 255f;
        this.blue = blue / 255f;
    }

    public static Color a(String name) {
        switch (name.trim().toLowerCase()) {
            case "black": return BLACK;
            case "white": return new Color(255, 255, 255);
            case "red": return new Color(255, 0, 0);
            case "green": return new Color(0, 128, 0);
            case "blue": return new Color(0, 0, 255);
            case "yellow": return new Color(255, 255, 0);
            case "orange": return new Color(255, 165, 0);
            case "gray": case "grey": return new Color(128, 128, 128);
            case "navy": return new Color(0, 0, 128);
            case "maroon": return new Color(128, 0, 0);
            case "purple": return new Color(128, 0, 128);
            default: throw new IllegalArgumentException("Unknown colour: " + name);
        }
    }
}
