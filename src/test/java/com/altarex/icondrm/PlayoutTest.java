/*
 * Checks that Playout.playoutparams starts the splash with the host's key, both URLs, user and
 * channel number as intent extras. It also checks that a splash built from that intent has its
 * panel view and takes the user name. The URLs are only carried and never called, so no server is
 * needed.
 */
package com.altarex.icondrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.altarex.drmlib.R;
import com.altarex.icondrm.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayoutTest {
    @Test
    public void playoutOpensTheSplashWithTheHostValues() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument is the channel number, which arrives as the chno extra.
        Playout.playoutparams(host, "key1", "http://127.0.0.1:1", "http://127.0.0.1:2", "user1", "AA:BB", "105");

        // getNextStartedActivity also takes the intent off the shadow's queue.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("user1", started.getStringExtra("uname"));
        assertEquals("105", started.getStringExtra("chno"));
        assertEquals("http://127.0.0.1:1", started.getStringExtra("drm_url"));
        assertEquals("http://127.0.0.1:2", started.getStringExtra("ldrm_url"));
        assertEquals("key1", started.getStringExtra("keysec"));

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, started).setup().get();
        assertNotNull(splash.findViewById(R.id.unsubscribeLinear));
        assertEquals("user1", splash.userName);
    }
}
