package com.solnonia.minkspayaepslibrary;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Small helpers of the gateway screens.
 */
public class Utils {

    /**
     * The text shown to the agent for a failed gateway request. A server reply that carries a
     * "message" shows that message.
     */
    public static String checkConnectionError(VolleyError error) {
        // The specific Volley error types are checked first. ServerError is checked only after the
        // body, so a server's own "message" wins over the generic text.
        if (error instanceof TimeoutError) {
            return "Connection timed out, please try again.";
        } else if (error instanceof NoConnectionError) {
            return "No internet connection, please check your network.";
        } else if (error instanceof AuthFailureError) {
            return "Authentication failed.";
        } else if (error instanceof ParseError) {
            return "Unable to read the server response.";
        }
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                // The body is decoded with the platform's default charset.
                JSONObject body = new JSONObject(new String(error.networkResponse.data));
                if (body.has("message")) {
                    return body.getString("message");
                }
            } catch (Exception e) {
                // not JSON, fall through
            }
        }
        if (error instanceof ServerError) {
            return "Server error, please try again later.";
        }
        // This is used when nothing above matched, or when the body had no readable "message".
        return error.getMessage() != null ? error.getMessage() : "Network error, please try again.";
    }

    /**
     * Hides the soft keyboard from the focused view of the given screen. A context that is not an
     * Activity has no window to take the keyboard from, so nothing happens for it.
     */
    public static void hideKeyboard(Context context) {
        // A context that is not an Activity gets no change.
        if (context instanceof Activity) {
            View view = ((Activity) context).getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
