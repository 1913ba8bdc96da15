// Stand-in for the outside PDF library's PageOrientation (no registry serves it); only the value
// the app uses.
package com.cete.dynamicpdf;

public enum PageOrientation {
    PORTRAIT
}
