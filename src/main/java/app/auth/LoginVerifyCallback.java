package app.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.dto.ApiResponse;

import com.altarex.drmlib.R;
import com.altarex.icondrm.activity.LoginVerifyActivity;
import com.altarex.icondrm.activity.PlayChannelActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class LoginVerifyCallback implements Callback<ApiResponse> {
    private final LoginVerifyActivity activity;

    public LoginVerifyCallback(LoginVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        ((Dialog) this.activity.loadingDialog).dismiss();
        Log.e("Resposce", response.toString());

        if (response.isSuccessful() && response.body() != null &&
                ((ApiResponse) response.body()).status.equals("true")) {

            this.activity.prefsEditor.putString("loginAs", "login");
            this.activity.prefsEditor.commit();

            Toast.makeText(this.activity.getApplicationContext(),
                    "Mobile number verified successfully", 0).show();

            Intent intent = new Intent((Context) this.activity, PlayChannelActivity.class);
            ((Context) this.activity).startActivity(intent);
            ((Activity) this.activity).finish();
            ((FragmentActivity) this.activity).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else if (response.body() != null) {
            Toast.makeText(this.activity.getApplicationContext(),
                    ((ApiResponse) response.body()).message, 0).show();
        } else {
            Toast.makeText(this.activity.getApplicationContext(),
                    "Something went wrong", 0).show();
        }
    }

    @Override
    public final void onFailure(Call<ApiResponse> call, Throwable throwable) {
        Log.e("Faile Result", throwable.toString());
        ((Dialog) this.activity.loadingDialog).dismiss();
        Toast.makeText(this.activity.getApplicationContext(),
                "Something went wrong", 0).show();
    }
}
