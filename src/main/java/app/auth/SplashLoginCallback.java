package app.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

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
        ((Dialog) this.activity.progressDialog).dismiss();

        String encrypted = response.body() != null ? ((ApiResponse) response.body()).encryptedData : null;

        // The payload is AES/CBC encrypted JSON, Base64 encoded
        String decryptedJson;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec keySpec = new SecretKeySpec("REPLACE_WITH_KEY".getBytes(), "AES");
            byte[] iv = new byte[16];
            byte[] ivSource = "1234567890ABCDEF".getBytes();
            System.arraycopy(ivSource, 0, iv, 0, Math.min(ivSource.length, 16));
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
            decryptedJson = new String(cipher.doFinal(Base64.decode(String.valueOf(encrypted), Base64.DEFAULT)));
        } catch (Exception ex) {
            Log.e("dec exp", ex.getMessage());
            ex.printStackTrace();
            decryptedJson = "";
        }

        Gson gson = new Gson();
        ApiResponse result = (ApiResponse) gson.fromJson(decryptedJson, ApiResponse.class);

        if (response.isSuccessful() && response.body() != null && result != null &&
                result.status.equals("true")) {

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

            ApiClient.partT = result.partT;
            ApiClient.oneCode = result.oneCode;
            ApiClient.emptyA = result.emptyA;
            ApiClient.emptyC = result.emptyC;
            ApiClient.mainCode = result.mainCode;
            ApiClient.altOneCode = result.altOneCode;
            ApiClient.dashes = result.dashes;
            ApiClient.partA = result.partA;
            ApiClient.altColon = result.altColon;
            ApiClient.colon = result.colon;
            ApiClient.udpPrefix = result.udpPrefix;
            ApiClient.partE = result.partE;
            ApiClient.altPartE = result.altPartE;
            ApiClient.partF = result.partF;

            ApiClient.serverAddress = ApiClient.httpScheme + ApiClient.colon;

            if (ApiClient.partI.equals("L")) {
                ApiClient.serverAddress = ApiClient.altHttpScheme + ApiClient.altColon;
                if (Objects.equals(result.serverCheck1, result.serverCheck2)) {
                    ApiClient.serverAddress = result.udpPrefix;
                }
                ApiClient.partT = result.altPartT;
            } else {
                ApiClient.partT = result.partT;
            }

            ApiClient.smsUrl = ApiClient.apiBase + ApiClient.emptyC;

            SplashScreenActivity.prefsEditor.commit();
            SplashScreenActivity.prefsEditor.apply();

            if (Objects.equals(result.verified, "1")) {
                Intent intent = new Intent((Context) this.activity, PlayChannelActivity.class);
                ((Context) this.activity).startActivity(intent);
                ((Activity) this.activity).finish();
                ((FragmentActivity) this.activity).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                new Thread(new SendOtpTask(this.activity)).start();
            }
        } else if (result == null) {
            // An error answer or a payload that doesn't decrypt
            Toast.makeText(this.activity.getApplicationContext(),
                    "Something went wrong", 0).show();
        } else {
            String message = result.message;
            this.activity.unsubTextView.setText("Subscribe This Device");
            this.activity.unsubTextView1.setText(message);
            ((View) this.activity.unsubscribeLinear).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onFailure(Call<ApiResponse> call, Throwable throwable) {
        Log.e("Faile Result", throwable.toString());
        ((Dialog) this.activity.progressDialog).dismiss();
        Toast.makeText(this.activity.getApplicationContext(),
                "Something went wrong", 0).show();
    }
}
