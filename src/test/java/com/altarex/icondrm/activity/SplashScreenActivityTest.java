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
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    @Before
    public void setUp() throws Exception {
        Operator.newProcess();
    }

    private SplashScreenActivity open(String user) throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, Operator.start(user, "0")).setup().get();
        Operator.idleUntil(() -> !Operator.prefs().getString("padvid", "").isEmpty());
        return splash;
    }

    @Test
    public void firstStartStoresTheDeviceValuesAndOnlyFetchesTheAdvertisingId() throws Exception {
        SplashScreenActivity splash = open("asha");
        assertEquals("Mobile", Operator.prefs().getString("udevice", ""));
        assertFalse(Operator.prefs().getString("macAddr", "").isEmpty());
        assertNull(splash.progressDialog);
        assertEquals("", Operator.prefs().getString("username", ""));
    }

    @Test
    public void verifiedUserIsLoggedInAndReachesThePlayScreen() throws Exception {
        SplashScreenActivity splash = Operator.login("asha");
        Operator.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null
                && "Welcome to F T A  Services".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PlayChannelActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Asha Rao", Operator.prefs().getString("name", ""));
        assertEquals("LCO7", Operator.prefs().getString("lcoid", ""));
        assertEquals(Operator.url() + "/live/", ApiClient.serverAddress);
        assertEquals("tcp://127.0.0.1:1883", ApiClient.partT);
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
        ApiClient.sRetrofit = new Retrofit.Builder().baseUrl(Operator.localUrl + "/app_webapi/").addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient.Builder().addInterceptor(chain -> {
                    localCalls.add(chain.request().url().encodedPath());
                    return chain.proceed(chain.request());
                }).build()).build();
        SplashScreenActivity splash = Operator.login("lata");
        Operator.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(localCalls.contains("/app_webapi/check_sdk_status.php"));
        assertEquals("tcp://127.0.0.1:1883", ApiClient.partT);
        ApiClient.partF = "drmlib/" + System.nanoTime();
        PlayChannelActivity play = Robolectric.buildActivity(PlayChannelActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Operator.idleUntil(() -> play.mediaPlayer != null);
        assertEquals(Operator.localUrl + "/live/sunmusic.ts", play.mediaPlayer.getMedia().getUri().toString());
        assertTrue(play.mediaPlayer.isPlaying());
    }

    @Test
    public void unknownUserSeesTheSubscribePanelWithTheServersMessage() throws Exception {
        SplashScreenActivity splash = Operator.login("nobody");
        Operator.idleUntil(() -> splash.unsubscribeLinear.getVisibility() == View.VISIBLE);
        assertEquals("Subscribe This Device", splash.unsubTextView.getText().toString());
        assertEquals("User nobody is not registered for this device", splash.unsubTextView1.getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkTheSplashSaysSo() throws Exception {
        open("asha");
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, Operator.start("asha", "0")).setup().get();
        Operator.idleUntil(() -> "No Internet Connection".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(splash.progressDialog);
    }
}
