// Stand-in for the AVLoadingIndicatorView library (no registry serves it); only what the app
// uses: built from layouts and shown or hidden with setVisibility. A plain indeterminate spinner.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The library's indicatorName and indicatorColor attributes have no effect in this stub.
 */
public class AVLoadingIndicatorView extends ProgressBar {
    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
