package com.CyteTra;

/**
 * Constant class to store constant values.
 */
public class PermissionConstant {
    /**
     * Request permission code, can be anything
     */
    public static final int KEY_PERMISSION = 100;
}
