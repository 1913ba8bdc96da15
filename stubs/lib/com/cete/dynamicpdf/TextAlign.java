// Stand-in for the outside PDF library's TextAlign (no registry serves it); only the values the
// app uses.
package com.cete.dynamicpdf;

public enum TextAlign {
    LEFT,
    CENTER
}
