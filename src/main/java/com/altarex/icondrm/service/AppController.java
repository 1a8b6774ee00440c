/*
 * Application subclass that publishes itself in a static field when created and sends Volley
 * requests through one lazily built queue, tagging each request with "string_req".
 */
package com.altarex.icondrm.service;

import android.annotation.SuppressLint;
import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {

    @SuppressLint("StaticFieldLeak")
    public static AppController instance;

    public RequestQueue requestQueue;

    public AppController() {

    }

    @Override
    final public void onCreate() {
        super.onCreate();
        instance = this;
    }

    final public void addToRequestQueue(Request req) {
        String strReqTag = "string_req";

        if (TextUtils.isEmpty("string_req")) {
            strReqTag = "AppController";
        }
        req.setTag(strReqTag);
        // The queue is built on the first add from the application context, so onCreate must have
        // run; later adds reuse it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(req);
    }

}
