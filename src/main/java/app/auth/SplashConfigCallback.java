/*
 * Chooses which server setup the static ApiClient uses, from the reply to a splash-screen config
 * request. A reply with status "true" switches ApiClient's fields to the local "L" setup and
 * builds the activity's service from the alternative Retrofit. Any other reply builds it from the
 * default Retrofit. Both callbacks then call checkSdkStatus, so the splash flow continues either
 * way. On a network failure, apiService is left unchanged.
 */
package app.auth;

import android.widget.Toast;

import app.dto.ApiResponse;
import app.network.ApiClient;
import app.network.ApiService;

import com.altarex.icondrm.activity.SplashScreenActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SplashConfigCallback implements Callback<ApiResponse> {
    private final SplashScreenActivity activity;

    public SplashConfigCallback(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        this.activity.progressDialog.dismiss();
        if (response.isSuccessful() && response.body() != null &&
                response.body().status.equals("true")) {

            // Switch the client over to the alternative server
            ApiClient.inface = "L";
            // SplashLoginCallback reads inface to pick local addresses and, on a successful login,
            // reassigns serverAddress and brokerUrl.
            ApiClient.serverAddress = ApiClient.udpPrefix;
            // apiBase later prefixes smsUrl in SplashLoginCallback.
            ApiClient.apiBase = ApiClient.ldrmUrl + "/app_webapi/";
            ApiClient.brokerUrl = "t";

            this.activity.apiService = ApiClient.getAltRetrofit().create(ApiService.class);
        } else {
            this.activity.apiService = ApiClient.getRetrofit().create(ApiService.class);
            Toast.makeText(this.activity.getApplicationContext(),
                    "Welcome to F T A  Services", Toast.LENGTH_SHORT).show();
        }
        // Called after apiService is assigned on both branches.
        this.activity.checkSdkStatus();
    }

    @Override
    public final void onFailure(Call<ApiResponse> call, Throwable throwable) {
        Toast.makeText(this.activity.getApplicationContext(),
                "Cloud F T A  Services", Toast.LENGTH_SHORT).show();
        // No service is created here, so the failure path relies on whatever apiService already
        // held.
        this.activity.checkSdkStatus();
    }
}
