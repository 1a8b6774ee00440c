/*
 * Tests the play screen against the in-process web API: list order, playing, the panel for
 * unsubscribed or expired users, genre and category filtering, remote keys, taps, back, the menu
 * and network loss. open builds each screen in a fresh process through the splash and waits for
 * its lists. playing, listed and key read or drive the screen, and waitForLog waits for a view log
 * the server records. The expected numbers follow the server's channel data: six channels for the
 * default user, in the categories All, Free and Premium.
 */
package com.altarex.icondrm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.dto.ChannelInfo;
import app.network.ApiClient;

import com.altarex.icondrm.Operator;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayChannelActivityTest {
    /**
     * Starts a fresh process, logs in with the host's channel number, waits for the splash to
     * start the play screen and builds that screen from the splash's intent.
     */
    static PlayChannelActivity open(String user, String chNo) throws Exception {
        Operator.newProcess();
        SplashScreenActivity splash = Operator.login(user, chNo);
        Operator.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Screens of earlier tests stay connected to the broker: each test's screen listens on a topic of its own.
        ApiClient.topic = "drmlib/" + System.nanoTime();
        // The topic is set before the screen is built, so the screen listens on the new one.
        PlayChannelActivity play = Robolectric.buildActivity(PlayChannelActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Category and genre lists load separately; tests read both right after open.
        Operator.idleUntil(() -> play.categoryArray != null && play.genreArray != null);
        return play;
    }

    static String playing(PlayChannelActivity play) {
        // Needs a player, so it is used only where a channel plays; the stream's URI shows which
        // channel's feed was opened.
        return play.channelNoView.getText() + " " + play.channelNameView.getText() + " " + play.mediaPlayer.getMedia().getUri();
    }

    private static void key(PlayChannelActivity play, int... keyCodes) {
        // Calls onKeyDown directly, one press per code, with no key-up.
        for (int keyCode : keyCodes) play.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private static String listed(PlayChannelActivity play) {
        // Begins with the shown category's name, which is empty before any category is picked, as
        // in ": 101 105 110 201 202 203".
        StringBuilder out = new StringBuilder(play.categoryNameView.getText() + ":");
        for (int i = 0; i < play.channelList.getAdapter().getCount(); i++) out.append(" ").append(((ChannelInfo) play.channelList.getAdapter().getItem(i)).number);
        return out.toString();
    }

    private static void waitForLog(String log) throws Exception {
        java.util.List<String> logs = Operator.server().viewLogs;
        // A log line matches by its prefix: user id, channel number and name; later fields are not
        // checked.
        Operator.idleUntil(() -> logs.stream().anyMatch(l -> l.startsWith(log)));
    }

    @Test
    public void theFirstChannelOfTheSortedListIsShownAndPlayed() throws Exception {
        PlayChannelActivity play = open("asha", "0");
        // All six channels, in ascending number; the first, 101, plays and the panel stays hidden.
        assertEquals(": 101 105 110 201 202 203", listed(play));
        assertEquals("101 Sun Music " + Operator.url() + "/live/sunmusic.ts", playing(play));
        assertTrue(play.mediaPlayer.isPlaying());
        assertEquals(View.GONE, play.unsubscribeLayout.getVisibility());
    }

    @Test
    public void theHostsChannelIsPlayedAndLogged() throws Exception {
        // A host channel of 202 plays that channel instead of the first, and its view log reaches
        // the server.
        PlayChannelActivity play = open("asha", "202");
        assertEquals("202 Sports HD " + Operator.url() + "/live/sportshd.ts", playing(play));
        waitForLog("1001,202,Sports HD,");
    }

    @Test
    public void anUnsubscribedFirstChannelOrAnEmptyPackageShowsThePanel() throws Exception {
        // For this user the first channel is not subscribed, so the panel shows and no player is
        // made.
        PlayChannelActivity play = open("kiran", "0");
        assertEquals(View.VISIBLE, play.unsubscribeLayout.getVisibility());
        assertEquals("Channel Not Subscribed", play.unsubTitleView.getText().toString());
        assertEquals("Contact Your Operator/MSO", play.unsubMessageView.getText().toString());
        assertNull(play.mediaPlayer);

        // For this user the package has expired: the panel's title names the user and its message
        // gives the operator's contact from the server data.
        play = open("meena", "0");
        assertEquals(View.VISIBLE, play.unsubscribeLayout.getVisibility());
        assertEquals("Dear meena Your Package Expired", play.unsubTitleView.getText().toString());
        assertEquals("Contact Your Metro Net 9800000008", play.unsubMessageView.getText().toString());
    }

    @Test
    public void pickingAGenreFiltersTheCategorysChannels() throws Exception {
        PlayChannelActivity play = open("asha", "0");
        // Five genres, in both the list and the recycler.
        assertEquals(5, play.genreList.getAdapter().getCount());
        assertEquals(5, play.genreRecycler.getAdapter().getItemCount());
        // Picking genre 0 opens the category panel and narrows All to 105 and 203; right then
        // moves to Free and keeps the genre, leaving 105.
        play.genreList.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, play.categoryLayout.getVisibility());
        assertEquals("All: 105 203", listed(play));
        key(play, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Free: 105", listed(play));

        // Genre 2 has no channel in Free, so the list is empty.
        play.genreList.performItemClick(null, 2, 2);
        key(play, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Free:", listed(play));
    }

    @Test
    public void tappingAChannelPlaysAndLogsIt() throws Exception {
        PlayChannelActivity play = open("asha", "0");
        // Position 3 of All is 201; tapping it plays and logs the channel.
        play.channelList.performItemClick(null, 3, 3);
        assertEquals("201 Movie HD " + Operator.url() + "/live/moviehd.ts", playing(play));
        waitForLog("1001,201,Movie HD,");

        // The recycler lays out its rows only once it is visible and the looper has run.
        play.categoryLayout.setVisibility(View.VISIBLE);
        shadowOf(getMainLooper()).idle();
        View row = play.channelRecycler.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        // A down and an up 10 ms apart on the second row make a tap that plays 105 and closes the
        // panel.
        play.channelRecycler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getX() + 1, row.getY() + 1, 0));
        play.channelRecycler.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, row.getX() + 1, row.getY() + 1, 0));
        assertEquals("105 City News " + Operator.url() + "/live/citynews.ts", playing(play));
        assertEquals(View.GONE, play.categoryLayout.getVisibility());

        // Position 2 is 110, which is not subscribed, so the panel shows and the player is
        // released.
        play.channelList.performItemClick(null, 2, 2);
        assertEquals(View.VISIBLE, play.unsubscribeLayout.getVisibility());
        assertNull(play.mediaPlayer);
    }

    @Test
    public void aLogoutAnswerClearsThePreferences() throws Exception {
        PlayChannelActivity play = open("asha", "0");
        // An unknown user id makes the server answer this tap's request with a logout, and the
        // screen then clears every preference.
        play.userId = "9999";
        play.channelList.performItemClick(null, 1, 1);
        Operator.idleUntil(() -> Operator.prefs().getAll().isEmpty());
    }

    @Test
    public void upAndDownZapWithWrapAround() throws Exception {
        PlayChannelActivity play = open("asha", "0");
        // Down from the first channel wraps to the last, 203, and up wraps back to 101.
        key(play, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("203 World News HD " + Operator.url() + "/live/worldnews.ts", playing(play));
        key(play, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("101 Sun Music " + Operator.url() + "/live/sunmusic.ts", playing(play));
        // Two ups reach 110, which shows the panel with no player; one more up moves to 201 and
        // hides the panel.
        key(play, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("110", play.channelNoView.getText().toString());
        assertEquals(View.VISIBLE, play.unsubscribeLayout.getVisibility());
        assertNull(play.mediaPlayer);
        key(play, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("201 Movie HD " + Operator.url() + "/live/moviehd.ts", playing(play));
        assertEquals(View.GONE, play.unsubscribeLayout.getVisibility());

        // down from the last of All after walking to a shorter category
        play.channelList.performItemClick(null, 5, 5);
        // Position 5 is 203 in All; right switches to the three-channel Free, centre closes the
        // list, and down then lands on Free's last channel, 110.
        key(play, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("110", play.channelNoView.getText().toString());
    }

    @Test
    public void leftAndRightWalkTheCategoriesAndCentreTogglesTheList() throws Exception {
        PlayChannelActivity play = open("asha", "0");
        // Right steps through All, Free and Premium, then the genre panel, then wraps to All; two
        // lefts go back through the genre panel to Premium.
        key(play, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Free: 101 105 110", listed(play));
        key(play, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Premium: 201 202 203", listed(play));
        key(play, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(View.VISIBLE, play.genreLayout.getVisibility());
        key(play, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("All: 101 105 110 201 202 203", listed(play));
        key(play, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("Premium: 201 202 203", listed(play));

        // Centre hides the category list and a second press shows it again.
        key(play, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.GONE, play.categoryLayout.getVisibility());
        key(play, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, play.categoryLayout.getVisibility());

        // before the list has loaded, or after it failed to
        play.categoryArray = null;
        // With categoryArray null, left, right, a digit and centre leave the listed category
        // unchanged.
        key(play, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("Premium: 201 202 203", listed(play));
    }

    @Test
    public void typedDigitsJumpAfterFiveSecondsOrOnCentre() throws Exception {
        PlayChannelActivity play = open("asha", "0");
        play.loadChannelList(); // as a channel update does
        // channelItems is static and is refilled by loadChannelList, so the test waits until all
        // six are back.
        Operator.idleUntil(() -> PlayChannelActivity.channelItems.size() == 6);
        // Typed digits collect in channelNoEdit; after 5 seconds of looper time the screen jumps
        // to 202.
        key(play, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_2);
        assertEquals("202", play.channelNoEdit.getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("202 Sports HD " + Operator.url() + "/live/sportshd.ts", playing(play));
        // Down gives the previous channel in the list, 201.
        key(play, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("201 Movie HD " + Operator.url() + "/live/moviehd.ts", playing(play));

        // 99 matches no channel, so after the wait 201 still plays.
        key(play, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_9);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("201 Movie HD " + Operator.url() + "/live/moviehd.ts", playing(play));

        // Centre jumps at once to the typed 105 without the 5 second wait.
        key(play, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("105 City News " + Operator.url() + "/live/citynews.ts", playing(play));
    }

    @Test
    public void backPlaysThePreviousChannelThenExits() throws Exception {
        PlayChannelActivity play = open("asha", "0");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // With no earlier channel, back leaves 101 playing.
        play.onBackPressed();
        assertEquals("101 Sun Music " + Operator.url() + "/live/sunmusic.ts", playing(play));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Position 4 is 202; back 5 seconds later returns to 101 and asks for a second press.
        play.channelList.performItemClick(null, 4, 4);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        play.onBackPressed();
        assertEquals("101 Sun Music " + Operator.url() + "/live/sunmusic.ts", playing(play));
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());

        // The security manager records the System.exit status and throws instead of ending the
        // JVM; the old manager is put back in finally.
        SecurityManager before = System.getSecurityManager();
        Integer[] exit = new Integer[1];
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission, so the rest of the run is unaffected.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            play.onBackPressed();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(Integer.valueOf(0), exit[0]);
    }

    @Test
    public void aTouchShowsTheMenuButtonWhichTogglesTheProfile() throws Exception {
        PlayChannelActivity play = open("asha", "0");
        // Five seconds after open the menu is hidden, and a touch on the video shows the menu
        // button.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, play.menuLayout.getVisibility());
        play.surfaceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, play.menuButton.getVisibility());
        // The button opens the profile with the user's full name, and back closes it.
        play.menuButton.performClick();
        assertEquals(View.VISIBLE, play.menuLayout.getVisibility());
        assertEquals("Asha Rao", play.nameView.getText().toString());
        play.onBackPressed();
        assertEquals(View.GONE, play.menuLayout.getVisibility());
    }

    @Test
    public void losingTheNetworkShowsThePanelAndRegainingItPlaysTheShownChannelAgain() throws Exception {
        PlayChannelActivity play = open("asha", "0");
        // Plays 202, and back 5 seconds later returns to 101, which is the channel then shown.
        play.channelList.performItemClick(null, 4, 4);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        play.onBackPressed();
        ConnectivityManager cm = (ConnectivityManager) play.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // An inactive default network and a connectivity broadcast make the screen show its
        // no-internet panel.
        shadowOf(cm).setDefaultNetworkActive(false);
        play.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, play.noInternetLayout.getVisibility());

        shadowOf(cm).setDefaultNetworkActive(true);
        // Releasing the player first proves that regaining the network starts the shown channel,
        // 101, afresh.
        play.releasePlayer();
        play.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, play.noInternetLayout.getVisibility());
        assertEquals("101 Sun Music " + Operator.url() + "/live/sunmusic.ts", playing(play));
        assertTrue(play.mediaPlayer.isPlaying());

        // The panel's OK button hides it.
        play.noInternetLayout.setVisibility(View.VISIBLE);
        play.okButton.performClick();
        assertEquals(View.GONE, play.noInternetLayout.getVisibility());
    }
}
