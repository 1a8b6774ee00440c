/*
 * Handles the reply to the mobile-verification request made from the verify screen. A reply whose
 * status is the string "true" stores "loginAs" in the activity's preferences and replaces the
 * verify screen with the channel player. Any other reply shows either the server's message or a
 * generic error. The loading dialog is dismissed first on both the response and the failure path.
 */
package app.auth;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.dto.ApiResponse;

import com.altarex.drmlib.R;
import com.altarex.icondrm.activity.LoginVerifyActivity;
import com.altarex.icondrm.activity.PlayChannelActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every branch reaches the verify screen's dialog, preference editor and toasts through this one
 * reference.
 */
public final class LoginVerifyCallback implements Callback<ApiResponse> {
    private final LoginVerifyActivity activity;

    public LoginVerifyCallback(LoginVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        // Closed before branching, so the dialog goes away whatever the outcome.
        this.activity.loadingDialog.dismiss();
        Log.e("Resposce", response.toString());

        // Success is signalled by a string status equal to "true"; a 2xx reply with any other
        // status falls through to the message branch.
        if (response.isSuccessful() && response.body() != null &&
                response.body().status.equals("true")) {

            // commit writes synchronously, so the flag is stored before the next screen starts.
            this.activity.prefsEditor.putString("loginAs", "login");
            this.activity.prefsEditor.commit();

            Toast.makeText(this.activity.getApplicationContext(),
                    "Mobile number verified successfully", Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(this.activity, PlayChannelActivity.class);
            this.activity.startActivity(intent);
            // finish() after startActivity() drops the verify screen from the back stack, so Back
            // from the player doesn't return to it.
            this.activity.finish();
            this.activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else if (response.body() != null) {
            Toast.makeText(this.activity.getApplicationContext(),
                    response.body().message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.activity.getApplicationContext(),
                    "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onFailure(Call<ApiResponse> call, Throwable throwable) {
        // Network or conversion errors arrive here instead of onResponse; the dialog still has to
        // be dismissed.
        Log.e("Faile Result", throwable.toString());
        this.activity.loadingDialog.dismiss();
        Toast.makeText(this.activity.getApplicationContext(),
                "Something went wrong", Toast.LENGTH_SHORT).show();
    }
}
