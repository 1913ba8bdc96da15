package com.CyteTra;

/**
 * Exception class to add information
 * message when permission is not granted.
 */
public class PermissionException extends Exception {
    /**
     * Carries a text message describing the permission that was not granted.
     */
    public PermissionException(String msg) {
        super(msg);
    }
}
