/*
 * Handles the splash-screen login reply, whose body carries an encrypted payload instead of plain
 * fields. It decrypts that payload with AES/CBC and parses the JSON into an ApiResponse. On status
 * "true" it copies the user profile into shared preferences and the stream, broker and player
 * settings into static ApiClient fields. Verified users go straight to the channel player; others
 * get a fresh OTP through SendOtpTask on a new thread. A refused login shows the server message in
 * the unsubscribe panel, and an undecryptable or failed reply shows a toast.
 */
package app.auth;

import android.content.Intent;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.dto.ApiResponse;
import app.network.ApiClient;

import com.google.gson.Gson;
import com.altarex.drmlib.R;
import com.altarex.icondrm.activity.PlayChannelActivity;
import com.altarex.icondrm.activity.SplashScreenActivity;

import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SplashLoginCallback implements Callback<ApiResponse> {
    private final SplashScreenActivity activity;

    public SplashLoginCallback(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        // Dismissed before any decryption, so it closes on every response.
        this.activity.progressDialog.dismiss();

        // Only encryptedData is taken from the outer body; its other fields are not consulted.
        String encrypted = response.body() != null ? response.body().encryptedData : null;

        // The payload is AES/CBC encrypted JSON, Base64 encoded
        String decryptedJson;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec keySpec = new SecretKeySpec("REPLACE_WITH_KEY".getBytes(), "AES");
            // AES/CBC needs a 16-byte IV, one cipher block; Math.min keeps the copy inside that
            // buffer.
            byte[] iv = new byte[16];
            byte[] ivSource = "1234567890ABCDEF".getBytes();
            System.arraycopy(ivSource, 0, iv, 0, Math.min(ivSource.length, 16));
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
            // The text is Base64-decoded and decrypted, and doFinal strips the PKCS5 padding
            // before the bytes become a String.
            decryptedJson = new String(cipher.doFinal(Base64.decode(String.valueOf(encrypted), Base64.DEFAULT)));
        } catch (Exception ex) {
            Log.e("dec exp", ex.getMessage());
            ex.printStackTrace();
            // Gson returns null for an empty string, so any decryption failure lands in the result
            // == null branch.
            decryptedJson = "";
        }

        Gson gson = new Gson();
        ApiResponse result = gson.fromJson(decryptedJson, ApiResponse.class);

        // Success requires an HTTP success and the decrypted status "true"; the outer body's own
        // status is ignored.
        if (response.isSuccessful() && response.body() != null && result != null &&
                result.status.equals("true")) {

            // Other code reads these keys by name; SendOtpTask, for instance, reads "username" and
            // "mobile".
            SplashScreenActivity.prefsEditor.putString("id", result.id);
            SplashScreenActivity.prefsEditor.putString("username", result.username);
            SplashScreenActivity.prefsEditor.putString("name", result.name);
            SplashScreenActivity.prefsEditor.putString("email", result.email);
            SplashScreenActivity.prefsEditor.putString("mobile", result.mobile);
            SplashScreenActivity.prefsEditor.putString("country", result.country);
            SplashScreenActivity.prefsEditor.putString("city", result.city);
            SplashScreenActivity.prefsEditor.putString("address", result.address);
            SplashScreenActivity.prefsEditor.putString("fingure_id", result.fingerId);
            SplashScreenActivity.prefsEditor.putString("lcoid", result.lcoId);
            SplashScreenActivity.prefsEditor.putString("lconame", result.lcoName);
            SplashScreenActivity.prefsEditor.putString("lcomobile", result.lcoMobile);
            SplashScreenActivity.prefsEditor.putString("serial_no", result.serialNo);
            SplashScreenActivity.prefsEditor.putString("message", result.message);
            SplashScreenActivity.prefsEditor.putString("verified", result.verified);

            ApiClient.brokerUrl = result.fingurl;
            ApiClient.userPlayer = result.userPlayer;
            ApiClient.watermark = result.watermark;
            ApiClient.otpPath = result.otpurl;
            ApiClient.mainCode = result.mainCode;
            ApiClient.playType = result.playtype;
            ApiClient.vlcOption = result.vop;
            ApiClient.vlcOptionValue = result.vopv;
            ApiClient.localStreamPath = result.ludpport;
            ApiClient.streamPath = result.udpport;
            ApiClient.udpPrefix = result.lurludpport;
            ApiClient.brokerUser = result.fingId;
            ApiClient.brokerPassword = result.fingPass;
            ApiClient.topic = result.fingSubId;

            // This is the default address; in local mode it is replaced below.
            ApiClient.serverAddress = ApiClient.drmUrl + ApiClient.streamPath;

            // inface is "L" only if SplashConfigCallback switched it. Local mode uses ldrmUrl +
            // localStreamPath, or lurludpport when the payload's drmurl and ldrmurl match.
            if (ApiClient.inface.equals("L")) {
                ApiClient.serverAddress = ApiClient.ldrmUrl + ApiClient.localStreamPath;
                // Objects.equals treats two nulls as equal, so both URLs missing also selects
                // lurludpport.
                if (Objects.equals(result.drmurl, result.ldrmurl)) {
                    ApiClient.serverAddress = result.lurludpport;
                }
                ApiClient.brokerUrl = result.lfingurl;
            } else {
                ApiClient.brokerUrl = result.fingurl;
            }

            // Built from whatever apiBase is current, which is the local base after
            // SplashConfigCallback switched it.
            ApiClient.smsUrl = ApiClient.apiBase + ApiClient.otpPath;

            // commit persists the profile synchronously, before SendOtpTask reads username and
            // mobile back.
            SplashScreenActivity.prefsEditor.commit();
            SplashScreenActivity.prefsEditor.apply();

            // verified is compared as the string "1"; any other value, including null, goes to the
            // OTP path.
            if (Objects.equals(result.verified, "1")) {
                Intent intent = new Intent(this.activity, PlayChannelActivity.class);
                this.activity.startActivity(intent);
                this.activity.finish();
                this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                // SendOtpTask performs blocking network I/O, so it gets its own thread.
                new Thread(new SendOtpTask(this.activity)).start();
            }
        } else if (result == null) {
            // An error answer or a payload that doesn't decrypt
            Toast.makeText(this.activity.getApplicationContext(),
                    "Something went wrong", Toast.LENGTH_SHORT).show();
        } else {
            // Reached when the payload decrypted but its status isn't "true"; its message fills
            // the unsubscribe panel, which is then shown.
            String message = result.message;
            this.activity.unsubTitleView.setText("Subscribe This Device");
            this.activity.unsubMessageView.setText(message);
            this.activity.unsubscribeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onFailure(Call<ApiResponse> call, Throwable throwable) {
        // Transport or conversion failures end here without a retry.
        Log.e("Faile Result", throwable.toString());
        this.activity.progressDialog.dismiss();
        Toast.makeText(this.activity.getApplicationContext(),
                "Something went wrong", Toast.LENGTH_SHORT).show();
    }
}
