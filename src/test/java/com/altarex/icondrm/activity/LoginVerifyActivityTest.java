/*
 * Tests the OTP screen reached from the splash for a user whose login needs verification. setUp
 * starts a fresh process, logs in, builds the OTP screen from the splash's intent and records the
 * code the in-process server holds for that user's mobile. Each test types a code through verify,
 * then reads toasts, started intents and server state.
 */
package com.altarex.icondrm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.altarex.icondrm.Operator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginVerifyActivityTest {
    private LoginVerifyActivity otpScreen;
    private String sentOtp;

    @Before
    public void setUp() throws Exception {
        Operator.newProcess();
        SplashScreenActivity splash = Operator.login("ravi");
        Operator.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        otpScreen = Robolectric.buildActivity(LoginVerifyActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Read after the splash has started the OTP screen, when the server already holds the code
        // for this mobile.
        sentOtp = Operator.server().otps.get("9000000002");
    }

    private void verify(String typed) {
        otpScreen.edtOtp.setText(typed);
        otpScreen.btnVerifyOtp.performClick();
    }

    @Test
    public void theOtpThatTheServerSentOpensThePlayScreen() throws Exception {
        verify(sentOtp);
        Operator.idleUntil(() -> shadowOf(otpScreen).peekNextStartedActivity() != null);
        Intent next = shadowOf(otpScreen).getNextStartedActivity();
        assertEquals(PlayChannelActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Mobile number verified successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(Operator.server().verifiedMobiles.contains("9000000002"));
        assertEquals("login", Operator.prefs().getString("loginAs", ""));
    }

    @Test
    public void anEmptyOrWrongOtpIsRefused() {
        // Both refusals are asserted without idling the looper, so each toast is shown during the
        // click itself.
        verify("");
        assertEquals("Please enter OTP", ShadowToast.getTextOfLatestToast());
        verify("000000");
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(otpScreen).getNextStartedActivity());
    }

    @Test
    public void theServersRefusalIsShown() throws Exception {
        // With a mobile the server sent nothing to, the server's refusal is tested rather than the
        // screen's own checks.
        otpScreen.mobile = "9000000009";
        verify(sentOtp);
        Operator.idleUntil(() -> "No OTP was sent to this mobile number".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(otpScreen).getNextStartedActivity());
    }

    @Test
    public void resendSendsTheSameOtpAgain() throws Exception {
        // Clearing the server's codes first proves that resend makes it store one again, equal to
        // the first.
        Operator.server().otps.clear();
        otpScreen.btnResend.performClick();
        Operator.idleUntil(() -> "OTP resend successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sentOtp, Operator.server().otps.get("9000000002"));
    }
}
