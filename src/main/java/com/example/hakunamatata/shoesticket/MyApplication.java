/*
 * Sets up app-wide state when the process starts: the data preferences are initialized and one
 * Volley request queue is created. A single Gson instance is also handed out, built lazily on
 * first request.
 */
package com.example.hakunamatata.shoesticket;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.hakunamatata.shoesticket.preferences.DataPreference;
import com.google.gson.Gson;

public class MyApplication extends Application {

    /**
     * Built on the first call to getGsonInstance, which is synchronized so two threads never
     * create two instances.
     */
    private static Gson gson;
    /**
     * Null until onCreate has run.
     */
    private static RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        DataPreference.getInstance(this).initialize(this);
        requestQueue = Volley.newRequestQueue(this);
    }

    /** The one request queue of the app, so that its dispatcher threads are started once. */
    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static synchronized Gson getGsonInstance() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
