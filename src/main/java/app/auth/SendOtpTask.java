/*
 * Sends a fresh one-time code for a user who has logged in but isn't verified, then moves from the
 * splash screen to the verify screen. It always replaces savedOtp with a new six-digit code and
 * saves it under "otp". If the network gate reports a connection, it posts the code with the
 * stored username and mobile. It then opens LoginVerifyActivity with those two values as extras,
 * whatever status the request returned. With no connection, or on an exception, the splash screen
 * stays where it is.
 */
package app.auth;

import android.content.Intent;
import android.os.Bundle;

import app.http.HttpFetcher;

import com.altarex.drmlib.R;
import com.altarex.icondrm.activity.LoginVerifyActivity;
import com.altarex.icondrm.activity.SplashScreenActivity;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class SendOtpTask implements Runnable {
    private final SplashScreenActivity activity;

    public SendOtpTask(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Random rng = new SecureRandom();
        // Unlike ResendOtpTask this overwrites any earlier code; nextInt(200000) + 100000 gives
        // 100000..299999.
        this.activity.savedOtp = String.valueOf(rng.nextInt(200000) + 100000);

        // prefsEditor is a static field on SplashScreenActivity, shared with SplashLoginCallback,
        // which writes the profile through it.
        SplashScreenActivity.prefsEditor.putString("otp", this.activity.savedOtp);
        SplashScreenActivity.prefsEditor.commit();

        try {
            if (this.activity.networkGate.isNetworkAvailable()) {
                HttpFetcher fetcher = new HttpFetcher();
                ArrayList<NameValuePair> params = new ArrayList<>();

                // SplashLoginCallback commits these keys before starting this task; an empty
                // string is used if either is missing.
                String username = this.activity.prefs.getString("username", "");
                String mobile = this.activity.prefs.getString("mobile", "");

                params.add(new BasicNameValuePair("authkey", "YOUR_AUTH_KEY"));
                params.add(new BasicNameValuePair("username", username));
                params.add(new BasicNameValuePair("mobiles", mobile));
                params.add(new BasicNameValuePair("smskey", this.activity.savedOtp));

                int status = fetcher.fetch(params);
                // The status is only logged; navigation below happens for any status.
                System.out.println("filtered json objjjjjj : " + status);

                Intent intent = new Intent(this.activity, LoginVerifyActivity.class);
                Bundle extras = new Bundle();

                // The extras carry the same two values sent in the request, read again from
                // preferences.
                extras.putString("mobile", this.activity.prefs.getString("mobile", ""));
                extras.putString("username", this.activity.prefs.getString("username", ""));
                intent.putExtras(extras);

                this.activity.startActivity(intent);
                // Finishing removes the splash screen from the back stack.
                this.activity.finish();
                this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        } catch (Exception ex) {
            // An exception skips the navigation above, leaving the user on the splash screen.
            ex.printStackTrace();
        }
    }
}
