package com.altarex.icondrm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import app.network.ApiClient;

import com.altarex.icondrm.activity.SplashScreenActivity;
import com.squareup.picasso.PicassoProvider;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import webapi.WebApiServer;

/** Test helper: the web API stand-in, started once, and a host app's start of the library. */
public final class Operator {
    private static WebApiServer server;
    /** The host's ldrm_url where a test sets one apart from drm_url. */
    public static String localUrl;

    static {
        // Retrofit picks its platform by the VM's name: as on a device, its answers then come on the main looper.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    public static synchronized WebApiServer server() throws Exception {
        if (server == null) server = new WebApiServer(0, Paths.get("stubs/webapi/data.json"));
        return server;
    }

    /** The web API: the one named by -Ddrm_url, else the one started here. */
    public static String url() throws Exception {
        String url = System.getProperty("drm_url");
        return url != null ? url : "http://127.0.0.1:" + server().port();
    }

    /** A new process: the client's static settings as they are at start, and empty preferences. */
    public static void newProcess() throws Exception {
        server().verifiedMobiles.clear();
        Robolectric.setupContentProvider(PicassoProvider.class);
        localUrl = null;
        ApiClient.inface = "I";
        ApiClient.retrofit = null;
        ApiClient.altRetrofit = null;
        prefs().edit().clear().commit();
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    /** Opens the splash as a user does; on a new device it starts again itself once it has the advertising id. */
    public static SplashScreenActivity login(String user) throws Exception {
        return login(user, "0");
    }

    public static SplashScreenActivity login(String user, String chNo) throws Exception {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class, start(user, chNo)).setup();
        idleUntil(() -> splash.get().progressDialog != null);
        return splash.get();
    }

    /** Starts the library as a host app does and returns the splash's intent. */
    public static Intent start(String user, String chNo) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Playout.playoutparams(host, "key1", url(), localUrl != null ? localUrl : url(), user, "AA:BB:CC:DD:EE:FF", chNo);
        return shadowOf(host).getNextStartedActivity();
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
