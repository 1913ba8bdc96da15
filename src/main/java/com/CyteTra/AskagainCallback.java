/*
 * showRequestPermission hands implementers a UserResponse; calling its result reports the boolean
 * decision back.
 */
package com.CyteTra;

public interface AskagainCallback {
    void showRequestPermission(UserResponse response);

    interface UserResponse {
        void result(boolean proceed);
    }
}
