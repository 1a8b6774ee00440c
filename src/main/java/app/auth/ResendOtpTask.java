/*
 * Resends the current one-time code to the user's mobile from the verify screen. It reuses the
 * activity's savedOtp, generates one only when that is empty, and stores it under "otp". When the
 * network checker reports a connection, it posts the code with username and mobile through
 * HttpFetcher. A 200 status shows a confirmation; other statuses and exceptions give the user no
 * feedback.
 */
package app.auth;

import android.widget.Toast;

import app.http.HttpFetcher;

import com.altarex.icondrm.activity.LoginVerifyActivity;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class ResendOtpTask implements Runnable {
    private final LoginVerifyActivity activity;

    public ResendOtpTask(LoginVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Reuse the pending OTP, only create one if none exists yet
        Random rng = new SecureRandom();
        if (this.activity.savedOtp.equals("")) {
            // nextInt(200000) yields 0..199999, so the code falls in 100000..299999 and always has
            // six digits; e.g. 57321 becomes "157321".
            this.activity.savedOtp = String.valueOf(rng.nextInt(200000) + 100000);
        }

        // Stored before any network work, so the code persists even when no request goes out.
        this.activity.prefsEditor.putString("otp", this.activity.savedOtp);
        this.activity.prefsEditor.commit();

        try {
            if (this.activity.networkChecker.isNetworkAvailable()) {
                HttpFetcher fetcher = new HttpFetcher();
                ArrayList<NameValuePair> params = new ArrayList<>();

                params.add(new BasicNameValuePair("authkey", "YOUR_AUTH_KEY"));
                params.add(new BasicNameValuePair("username", this.activity.username));
                params.add(new BasicNameValuePair("mobiles", this.activity.mobile));
                params.add(new BasicNameValuePair("smskey", this.activity.savedOtp));

                // fetch returns the HTTP status as an int and blocks on whatever thread runs this
                // task.
                int status = fetcher.fetch(params);
                System.out.println("filtered json objjjjjj : " + status);

                if (status == 200) {
                    // run() may execute off the main thread, and toasts must be shown from it,
                    // hence runOnUiThread.
                    this.activity.runOnUiThread(() -> Toast.makeText(this.activity.getApplicationContext(),
                            "OTP resend successfully", Toast.LENGTH_SHORT).show());
                }
            }
        } catch (Exception ex) {
            // Failures from the fetch or the parameter building are only printed.
            ex.printStackTrace();
        }
    }
}
