/*
 * Robolectric tests of SplashScreenActivity's login. A test starts the splash for a user, mostly
 * through Operator.login, then waits with Operator.idleUntil until the splash starts the next
 * activity, shows a toast or shows a panel. It then checks Operator.prefs(), the started Intent
 * and ApiClient's static fields. setUp calls Operator.newProcess before every test. The cases are
 * a first start, a failing advertising id lookup, an error answer, verified, unverified,
 * local-interface and unknown users, and a missing network.
 */
package com.altarex.icondrm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import app.network.ApiClient;

import com.altarex.icondrm.Operator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    @Before
    public void setUp() throws Exception {
        Operator.newProcess();
    }

    @Test
    public void firstStartStoresTheDeviceValuesAndGoesOnOnceItHasTheAdvertisingId() throws Exception {
        SplashScreenActivity splash = Operator.login("asha");
        // These checks run right after login, before any idling, so the device values and the
        // advertising id must be stored by then; the profile name comes with the login answer,
        // hence the wait first.
        assertEquals("Mobile", Operator.prefs().getString("udevice", ""));
        assertFalse(Operator.prefs().getString("macAddr", "").isEmpty());
        assertFalse(splash.padvId.isEmpty());
        Operator.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals("Asha Rao", Operator.prefs().getString("name", ""));
    }

    @Test
    public void withoutAnAdvertisingIdTheLoginGoesOnWithoutIt() throws Exception {
        // The id service fails: the stand-in's own store holds something that isn't an id
        RuntimeEnvironment.getApplication().getSharedPreferences("advertising_id", Context.MODE_PRIVATE).edit().putInt("id", 1).commit();
        SplashScreenActivity splash = Operator.login("asha");
        Operator.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The default is null, so this fails if padvid was never written: the splash must store an
        // empty string when the lookup fails.
        assertEquals("", Operator.prefs().getString("padvid", null));
        assertEquals(PlayChannelActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginAnsweredWithAnErrorSaysSomethingWentWrong() throws Exception {
        // drm_url is pointed at a path where no API is served, so the login call gets an error
        // reply instead of an answer.
        Intent intent = Operator.start("asha", "0").putExtra("drm_url", Operator.url() + "/gone");
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup();
        Operator.idleUntil(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(splash.get().progressDialog.isShowing());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void verifiedUserIsLoggedInAndReachesThePlayScreen() throws Exception {
        SplashScreenActivity splash = Operator.login("asha");
        Operator.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null
                && "Welcome to F T A  Services".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PlayChannelActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Asha Rao", Operator.prefs().getString("name", ""));
        // name and lcoid come from the login answer, into which check_sdk_status.php copies these
        // keys from the user's record.
        assertEquals("LCO7", Operator.prefs().getString("lcoid", ""));
        assertEquals(Operator.url() + "/live/", ApiClient.serverAddress);
        assertEquals("tcp://127.0.0.1:1883", ApiClient.brokerUrl);
    }

    @Test
    public void unverifiedUserIsSentAnOtpAndReachesTheOtpScreen() throws Exception {
        SplashScreenActivity splash = Operator.login("ravi");
        Operator.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginVerifyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9000000002", next.getStringExtra("mobile"));
        assertEquals("ravi", next.getStringExtra("username"));
        assertEquals(Operator.prefs().getString("otp", ""), Operator.server().otps.get("9000000002"));
    }

    @Test
    public void localInterfaceUserLogsInAndPlaysFromTheLocalServer() throws Exception {
        Operator.localUrl = "http://localhost:" + Operator.server().port();
        List<String> localCalls = new CopyOnWriteArrayList<>();
        // altRetrofit is swapped for one on the local base URL whose interceptor records each
        // request path, showing the login went through the local client.
        ApiClient.altRetrofit = new Retrofit.Builder().baseUrl(Operator.localUrl + "/app_webapi/").addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient.Builder().addInterceptor(chain -> {
                    localCalls.add(chain.request().url().encodedPath());
                    return chain.proceed(chain.request());
                }).build()).build();
        SplashScreenActivity splash = Operator.login("lata");
        Operator.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(localCalls.contains("/app_webapi/check_sdk_status.php"));
        assertEquals("tcp://127.0.0.1:1883", ApiClient.brokerUrl);
        ApiClient.topic = "drmlib/" + System.nanoTime();
        PlayChannelActivity play = Robolectric.buildActivity(PlayChannelActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Operator.idleUntil(() -> play.mediaPlayer != null);
        assertEquals(Operator.localUrl + "/live/sunmusic.ts", play.mediaPlayer.getMedia().getUri().toString());
        // In the MediaPlayer stub isPlaying is true only after play() with media set, so this also
        // shows setMedia came before play.
        assertTrue(play.mediaPlayer.isPlaying());
    }

    @Test
    public void unknownUserSeesTheSubscribePanelWithTheServersMessage() throws Exception {
        SplashScreenActivity splash = Operator.login("nobody");
        Operator.idleUntil(() -> splash.unsubscribeLayout.getVisibility() == View.VISIBLE);
        assertEquals("Subscribe This Device", splash.unsubTitleView.getText().toString());
        assertEquals("User nobody is not registered for this device", splash.unsubMessageView.getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkTheSplashSaysSo() throws Exception {
        Operator.login("asha");
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, Operator.start("asha", "0")).setup().get();
        Operator.idleUntil(() -> "No Internet Connection".equals(ShadowToast.getTextOfLatestToast()));
        // Offline the dialog is never created, unlike the error case, where it exists but is
        // hidden.
        assertNull(splash.progressDialog);
    }
}
