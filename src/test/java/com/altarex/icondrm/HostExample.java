/*
 * Drives the library through Robolectric as a host app would, once for each user named in the
 * users property, and prints what each screen shows. For each user it opens the splash with
 * Operator.login and follows the screen it starts. On the OTP screen it reads the code from the
 * web API's log, types it and follows again. follow keeps the last play screen it opens in
 * lastPlay, and the closing loop polls that screen for the wait property's seconds, printing each
 * change in the operator-message views.
 */
package com.altarex.icondrm;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.dto.ChannelInfo;

import com.altarex.icondrm.activity.LoginVerifyActivity;
import com.altarex.icondrm.activity.PlayChannelActivity;
import com.altarex.icondrm.activity.SplashScreenActivity;
import com.squareup.picasso.PicassoProvider;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/**
 * The start's example: does a host app's part for each user of -Dusers against the web API at
 * -Ddrm_url, and prints what each screen shows. Run by ./start, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Set by follow each time it opens a play screen, so after the user loop it holds the last one
     * reached; it stays null if no user reached one, and then the wait loop does not run.
     */
    private static PlayChannelActivity lastPlay;

    @Test
    public void run() throws Exception {
        // Registered before any screen opens, as Operator.newProcess does for the tests.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Without -Dusers the two default names run in turn; names are split on bare commas, so
        // spaces around them stay part of the name.
        for (String user : System.getProperty("users", "asha,ravi").split(",")) {
            System.out.println("== " + user + ": Playout.playoutparams(host, key, " + Operator.url() + ", " + Operator.url() + ", " + user + ", mac, 0)");
            SplashScreenActivity splash = Operator.login(user);
            System.out.println("splash: advertising id " + Operator.prefs().getString("padvid", ""));
            // follow returns null when the splash shows its panel instead of starting a screen,
            // and that user's run ends there.
            Activity next = follow(splash);
            if (next instanceof LoginVerifyActivity) {
                LoginVerifyActivity otpScreen = (LoginVerifyActivity) next;
                // The code is read from the file named by -Dwebapi.log; if no line matches, otp is
                // null and the field is given no text.
                String otp = printedOtp(otpScreen.mobile);
                System.out.println("OTP screen: mobile " + otpScreen.mobile + ", typing the OTP that the server printed: " + otp);
                otpScreen.edtOtp.setText(otp);
                otpScreen.btnVerifyOtp.performClick();
                // The result is dropped, but a play screen opened here is still kept in lastPlay.
                follow(otpScreen);
            }
        }
        // With -Dwait=SECONDS the last play screen stays open that long and prints each operator message it shows.
        String shown = "";
        // wait defaults to 0, which puts end at now, so the loop is skipped; for example,
        // -Dwait=30 gives 1000 * 30 = 30000 ms of polling.
        for (long end = System.currentTimeMillis() + 1000 * Long.getLong("wait", 0); lastPlay != null && System.currentTimeMillis() < end; ) {
            // With the choreographer paused, frame callbacks run only as far as the looper's clock
            // is advanced below.
            ShadowChoreographer.setPaused(true);
            // The real sleep gives broker and network threads time to deliver, and the 100 ms of
            // looper time then runs what the screen posted, so screen time keeps pace with wall
            // time.
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            String now = "message " + lastPlay.msgType + ": box " + shows(lastPlay.osdLayout) + " \"" + lastPlay.osdTextView.getText() + "\", scroll "
                    + shows(lastPlay.scrollLayout) + " \"" + lastPlay.scrollingTextView.getText() + "\", fingerprint " + shows(lastPlay.flickerLayout)
                    + " \"" + lastPlay.mqttSubView.getText() + "\"";
            // Prints only when a message type is set and the line differs from the last one
            // printed; the assignment inside println updates shown, so a steady screen prints
            // once.
            if (!lastPlay.msgType.isEmpty() && !now.equals(shown)) System.out.println(shown = now);
        }
    }

    /**
     * INVISIBLE and GONE both count as hidden.
     */
    private static String shows(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    /** Idles until the screen opens another one (or shows a panel) and prints what shows. */
    private static Activity follow(Activity screen) throws Exception {
        // The panel id comes from the library's layout; on a screen without it the lookup gives
        // null, and only a started activity ends the wait.
        View panel = screen.findViewById(com.altarex.drmlib.R.id.unsubscribeLinear);
        // idleUntil fails the run after about ten seconds if neither happens.
        Operator.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null || (panel != null && panel.getVisibility() == View.VISIBLE));
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // No intent means the wait ended because the panel became visible, and the screen is taken
        // to be the splash.
        if (intent == null) {
            SplashScreenActivity splash = (SplashScreenActivity) screen;
            System.out.println("splash panel: " + splash.unsubTitleView.getText() + " / " + splash.unsubMessageView.getText());
            return null;
        }
        // Printed before the next screen is built, so it is the latest toast shown up to the
        // hand-over.
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // Builds the class named in the intent's component, passes the intent so its extras
        // arrive, and takes the screen through create, start and resume.
        Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        System.out.println("opened " + next.getClass().getSimpleName());
        if (next instanceof PlayChannelActivity) {
            PlayChannelActivity play = lastPlay = (PlayChannelActivity) next;
            // The two lists load separately; waiting for both means the channel list read below is
            // filled.
            Operator.idleUntil(() -> play.categoryArray != null && play.genreArray != null);
            StringBuilder list = new StringBuilder();
            for (int i = 0; i < play.channelList.getCount(); i++) {
                ChannelInfo channel = (ChannelInfo) play.channelList.getItemAtPosition(i);
                list.append(channel.number).append(" ").append(channel.name).append(i + 1 < play.channelList.getCount() ? ", " : "");
            }
            System.out.println("play screen: channel list: " + list);
            // A non-null player means a channel plays; otherwise the screen shows its panel, whose
            // title and message are printed.
            System.out.println("play screen: " + (play.mediaPlayer != null ? "playing " + play.channelNoView.getText() + " "
                    + play.channelNameView.getText() + " from " + play.mediaPlayer.getMedia().getUri() : "panel: "
                    + play.unsubTitleView.getText() + " / " + play.unsubMessageView.getText()));
        }
        return next;
    }

    private static String printedOtp(String mobile) throws Exception {
        String otp = null;
        List<String> log = Files.readAllLines(Paths.get(System.getProperty("webapi.log")));
        for (String line : log) {
            // Keeps the last match, so after a resend the newest code wins; the code is the second
            // space-separated word of a line that starts with OTP and names this mobile.
            if (line.startsWith("OTP ") && line.contains(" sent to " + mobile)) otp = line.split(" ")[1];
        }
        return otp;
    }
}
