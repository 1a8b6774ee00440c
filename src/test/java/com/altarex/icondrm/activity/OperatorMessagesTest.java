/*
 * Tests how the play screen handles operator messages published over MQTT to the topic it
 * subscribes to. Each test opens a play screen with the choreographer paused, publishes
 * comma-separated messages built by message, and advances the main looper's clock with until or
 * idleFor to watch views appear and vanish. The screen stores each message it takes in the
 * prefmesvalues preference and hands it to messageHandler. send waits on both before the next
 * message goes out. The tests expect the stored value to read 0 once a fingerprint or update is
 * done.
 */
package com.altarex.icondrm.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import app.network.ApiClient;

import com.altarex.icondrm.Operator;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.videolan.libvlc.MediaPlayer;

/** Operator messages as the operator publishes them to the broker (mosquitto on this machine). */
@RunWith(RobolectricTestRunner.class)
public class OperatorMessagesTest {
    /**
     * One publishing client for all tests in the JVM, connected on the first publish and then
     * reused.
     */
    private static MqttClient operator;

    /** type,text,target,left,top,duration,button,alpha,bg,font,channel,orientation,mode,colour,size,count,gap,device,osd colour,size,font,bg */
    static String message(String type, String text, String target, int duration, int button, String channel, int mode, int count, int gap) {
        // The fixed fields are left 10, top 20, alpha 200, orientation v and sizes 14 and 18;
        // tests corrupt a message by replacing one of these strings, so each must stay unique
        // within the text.
        return type + "," + text + "," + target + ",10,20," + duration + "," + button + ",200,#000000,DejaVuSansMono.ttf," + channel
                + ",v," + mode + ",#FFFFFF,14," + count + "," + gap + ",mobile,#FFFFFF,18,DejaVuSansMono.ttf,#303030";
    }

    /** A play screen whose animations take time only as the test lets it pass: a scroll's endless one would run it on. */
    static PlayChannelActivity open() throws Exception {
        // Opens in a fresh process on a topic of its own, for the first user with host channel 0.
        PlayChannelActivity play = PlayChannelActivityTest.open("asha", "0");
        // Paused only once the screen is up, so after this only the test's idleFor and until
        // advance frames.
        ShadowChoreographer.setPaused(true);
        return play;
    }

    /** Lets time pass as it does on a device until the screen shows what is awaited. */
    static void until(BooleanSupplier shown) throws InterruptedException {
        // Each pass sleeps 10 ms of real time for the MQTT thread and then advances 10 ms of
        // looper time; the loop fails after ten real seconds.
        for (long end = System.currentTimeMillis() + 10000; !shown.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Publishes the message to the topic that the screen listens on. */
    static void publish(String message) throws Exception {
        if (operator == null) {
            // A generated client id keeps this client from sharing an id with any other client on
            // the broker.
            operator = new MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setUserName("drmlib");
            options.setPassword("drmlib".toCharArray());
            operator.connect(options);
        }
        // ApiClient.topic is read at each publish, so the message goes to the topic chosen by the
        // latest open.
        operator.publish(ApiClient.topic, new MqttMessage(message.getBytes()));
    }

    /** Publishes the message and waits until the screen has taken it: its fields hold one message at a time. */
    static void send(PlayChannelActivity play, String message) throws Exception {
        publish(message);
        // The whole stored text equal to this message shows that the screen received this one and
        // not an earlier message of the same type.
        until(() -> message.equals(Operator.prefs().getString("prefmesvalues", "")));
        Thread.sleep(50); // it hands the message to its handler right after storing it
        // Waits until no what-0 message is left queued, so the screen has finished with this
        // message before another is sent.
        until(() -> !play.messageHandler.hasMessages(0));
    }

    private static boolean untouchable(PlayChannelActivity play) {
        // Tests the FLAG_NOT_TOUCHABLE bit of the window's attributes.
        return (play.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }

    @Test
    public void fingerprintShowsTheUserIdForItsCountAndDurations() throws Exception {
        PlayChannelActivity play = open();
        // Duration 1000, count 2 and gap 500 give: shown 1000 ms, hidden 500 ms, shown 1000 ms,
        // then hidden, as the idleFor steps below check.
        String fin = message("fin", "x", "all", 1000, 0, "0", 0, 2, 500);
        publish(fin);
        until(() -> play.flickerLayout.getVisibility() == View.VISIBLE);
        // The fingerprint shows this user's id, 1001.
        assertEquals("1001", play.mqttSubView.getText().toString());
        assertEquals(fin, Operator.prefs().getString("prefmesvalues", ""));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.GONE, play.flickerLayout.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, play.flickerLayout.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.GONE, play.flickerLayout.getVisibility());
        // Once the last showing ends, the stored message is reset to 0.
        assertEquals("0", Operator.prefs().getString("prefmesvalues", ""));
    }

    @Test
    public void targetedFlickerShowsTheHeadOfTheFingerprintIdAndOthersAreIgnored() throws Exception {
        PlayChannelActivity play = open();
        // The first message targets another user and the second targets this user but a channel
        // that is not playing; the test expects neither to show.
        send(play, message("fin_flicker", "x", "ravi", 5000, 0, "0", 1, 1, 500));
        send(play, message("fin_flicker", "x", "asha", 5000, 0, "Movie HD", 1, 1, 500));
        assertEquals(View.GONE, play.flickerLayout.getVisibility());
        // A random fingerprint for all targets shows, placed at a left margin no wider than the
        // video surface.
        send(play, message("fin_random", "x", "all", 5000, 0, "0", 0, 1, 500));
        assertEquals(View.VISIBLE, play.flickerLayout.getVisibility());
        assertTrue(play.overlayParams.leftMargin <= play.surfaceLayoutParams.width);
        // Targeted at the playing channel's name, the flicker shows the fingerprint id text and
        // carries an animation.
        send(play, message("fin_flicker", "x", "LCO7", 5000, 0, "Sun Music", 1, 1, 500));
        assertEquals("FA1001B2C3", play.mqttSubView.getText().toString());
        assertNotNull(play.mqttSubView.getAnimation());
    }

    @Test
    public void osdShowsItsTextAndButtonAndBlocksKeysUntilItsDuration() throws Exception {
        PlayChannelActivity play = open();
        // Targeted at the playing channel's name, with button 1, so the box shows with its OK
        // button.
        publish(message("osd", "Pay your bill", "Sun Music", 2000, 1, "0", 0, 1, 500));
        until(() -> play.osdLayout.getVisibility() == View.VISIBLE);
        assertEquals("Pay your bill", play.osdTextView.getText().toString());
        assertEquals(View.VISIBLE, play.osdOkButton.getVisibility());
        assertTrue(untouchable(play));
        // While the box blocks keys, up does not zap, and 101 stays shown.
        play.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals("101", play.channelNoView.getText().toString());
        // OK closes the box before its 2000 ms pass, resets uiState to 0 and lets touches through
        // again.
        play.osdOkButton.performClick();
        assertEquals(View.GONE, play.osdLayout.getVisibility());
        assertEquals("0", play.uiState);
        assertFalse(untouchable(play));
    }

    @Test
    public void scrollsRunAtTheTopOrBottomUntilTheirDuration() throws Exception {
        PlayChannelActivity play = open();
        // tscroll aligns to the parent's top and appends the user id to its text; after its 3000
        // ms it hides.
        publish(message("tscroll", "News flash", "all", 3000, 0, "0", 0, 1, 500));
        until(() -> play.scrollLayout.getVisibility() == View.VISIBLE);
        assertEquals("News flash 1001", play.scrollingTextView.getText().toString());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) play.scrollLayout.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.GONE, play.scrollLayout.getVisibility());

        // fscroll aimed at this user aligns to the bottom and blocks touches.
        publish(message("fscroll", "Full", "asha", 3000, 0, "0", 0, 1, 500));
        until(() -> play.scrollLayout.getVisibility() == View.VISIBLE);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) play.scrollLayout.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertTrue(untouchable(play));
    }

    @Test
    public void forcedMessagesShowTheBoxAndTheOverlayTogether() throws Exception {
        PlayChannelActivity play = open();
        // forced_manual shows the text box, with no OK button since button is 0, together with the
        // flicker layout.
        publish(message("forced_manual", "Call your operator", "SN1001", 3000, 0, "0", 0, 1, 500));
        until(() -> play.osdLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, play.flickerLayout.getVisibility());
        assertEquals("Call your operator", play.osdTextView.getText().toString());
        assertEquals(View.GONE, play.osdOkButton.getVisibility());
    }

    @Test
    public void updatesReloadTheListsAndStopTheNamedChannelOrTheUsersPlayer() throws Exception {
        PlayChannelActivity play = open();
        MediaPlayer playing = play.mediaPlayer;
        // Clearing categoryArray lets the later wait see the lists reloaded by the update.
        play.categoryArray = null;
        // A chupdate target names a channel: the playing player stops, the panel says that channel
        // is unavailable, and the stored message returns to 0.
        publish(message("update", "x", "chupdate", 1000, 0, "Sun Music", 1, 1, 500));
        String unavailable = "Currently This Sun Music Channel Unavailable, Contact Your Operator/MSO";
        until(() -> unavailable.equals(play.unsubMessageView.getText().toString()));
        assertFalse(playing.isPlaying());
        assertEquals("0", Operator.prefs().getString("prefmesvalues", ""));

        until(() -> play.categoryArray != null && play.mediaPlayer != null);
        // An update aimed at the user releases the player outright, leaving mediaPlayer null.
        publish(message("update", "x", "asha", 1000, 0, "0", 1, 1, 500));
        until(() -> play.mediaPlayer == null);
    }

    @Test
    public void malformedMessagesAreIgnored() throws Exception {
        PlayChannelActivity play = open();
        // Three malformed forms follow: too few fields, a non-numeric left margin and a bad
        // background colour.
        publish("osd,short,all");
        publish(message("osd", "bad", "all", 1000, 0, "0", 0, 1, 500).replace(",10,20,", ",ten,20,"));
        publish(message("osd", "bad", "all", 1000, 0, "0", 0, 1, 500).replace("#303030", "grey!"));
        // Real time for them to arrive and looper time for the screen to handle them, before the
        // good message is sent.
        Thread.sleep(100);
        shadowOf(getMainLooper()).idle();
        // a font that this device lacks is no fault: the default one shows
        String good = message("osd", "good", "all", 1000, 0, "0", 0, 1, 500).replace("18,DejaVuSansMono.ttf", "18,Missing.ttf");
        publish(good);
        until(() -> play.osdLayout.getVisibility() == View.VISIBLE);
        assertEquals("good", play.osdTextView.getText().toString());
        // The stored value is the good message, so it was stored in full despite its missing font.
        assertEquals(good, Operator.prefs().getString("prefmesvalues", ""));
    }

    @Test
    public void aClosedScreenTakesNoMoreMessages() throws Exception {
        PlayChannelActivity open = open();
        // A second screen built without the login intent and then destroyed.
        ActivityController<PlayChannelActivity> closed = Robolectric.buildActivity(PlayChannelActivity.class).setup();
        closed.pause().stop().destroy();
        send(open, message("osd", "After", "all", 1000, 0, "0", 0, 1, 500));
        Thread.sleep(200);
        // The closed screen's msgType stays empty although the open screen took the message.
        assertEquals("", closed.get().msgType);
    }

    @Test
    public void theLastMessageIsShownAgainOnTheNextStart() throws Exception {
        PlayChannelActivity first = open();
        // A 60000 ms duration keeps the message current when a second screen starts and shows it
        // again from what was stored.
        publish(message("osd", "Saved", "all", 60000, 1, "0", 0, 1, 500));
        until(() -> first.osdLayout.getVisibility() == View.VISIBLE);

        PlayChannelActivity next = Robolectric.buildActivity(PlayChannelActivity.class).setup().get();
        until(() -> next.osdLayout.getVisibility() == View.VISIBLE);
        assertEquals("Saved", next.osdTextView.getText().toString());
    }
}
