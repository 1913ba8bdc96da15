package com.CyteTra;

/**
 * Interface class to control the results
 * in simple case
 */
public interface SimpleCallback {
    /**
     * Called once with the outcome: true when the permission was granted.
     */
    void result(boolean isGranted);
}
