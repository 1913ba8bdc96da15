package com.solnonia.minkspayaepslibrary;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole library. It is made from the application context, so it
 * outlives the screens that add requests to it.
 */
public class MinksSingletone {

    private static MinksSingletone mInstance;
    private RequestQueue mRequestQueue;

    private MinksSingletone(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * This is synchronized so that two first calls cannot build two queues. Only the first
     * caller's context is used, and only its application context.
     */
    public static synchronized MinksSingletone getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MinksSingletone(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        mRequestQueue.add(req);
    }
}
