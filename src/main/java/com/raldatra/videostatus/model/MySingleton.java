/*
 * Creates one Volley RequestQueue on the first getmInstance call and adds every request to it.
 * Later calls ignore their context argument.
 */
package com.raldatra.videostatus.model;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley request queue.
 */
public class MySingleton {
    /**
     * Static, so the one instance and its queue last as long as the process.
     */
    private static MySingleton mInstance;
    private RequestQueue requestQueue;

    private MySingleton(Context context) {
        // The application context keeps the queue from holding on to a service or activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized, so two threads calling at once cannot each create a queue.
     */
    public static synchronized MySingleton getmInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MySingleton(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
