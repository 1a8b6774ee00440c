/*
 * Second login step. The user types an OTP, which is compared, ignoring case, with the value saved
 * under "otp" in the MyPref preferences. On a match, the mobile number and device identifiers are
 * sent through ApiService.verifyMobile, and LoginVerifyCallback handles the reply. onCreate sets
 * up a fullscreen, screen-on window and loads the watermark image. It also reads the saved OTP and
 * identifiers from preferences, and the mobile number and username from the intent extras. Each
 * press of the resend button runs a new ResendOtpTask on its own thread.
 */
package com.altarex.icondrm.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.auth.LoginVerifyCallback;
import app.auth.ResendOtpTask;
import app.network.ApiClient;
import app.network.ApiService;
import app.network2.ConnectionHelper;

import com.altarex.drmlib.R;
import com.squareup.picasso.Picasso;

public class LoginVerifyActivity extends FragmentActivity {

    public ConnectionHelper networkChecker;

    public String savedOtp, username, mobile;

    public EditText edtOtp;
    public Button btnVerifyOtp;
    public Button btnResend;

    public ImageView verImage;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public static int lastRequestCode;
    public ProgressDialog loadingDialog;
    public String imeiNo = "";
    public String macAddress = "";
    public String ethMacAddress = "";
    public String deviceId;
    public String padvId = "";


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, since Android throws when a feature
        // is requested after content is added.
        setTheme(android.R.style.Theme_Black);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_login_verify);
        edtOtp = findViewById(R.id.edtOTP);
        btnVerifyOtp = findViewById(R.id.btnVerify);
        btnResend = findViewById(R.id.btnResentOTP);
        verImage = findViewById(R.id.veryimage);
        // The image URL is apiBase followed by the watermark path; Picasso loads it asynchronously
        // into verImage.
        Picasso.get().load(ApiClient.apiBase + ApiClient.watermark).into(verImage);
        networkChecker = new ConnectionHelper(this);

        // Read through the application context under the name MyPref; missing keys below come back
        // as empty strings.
        prefs = this.getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        savedOtp = prefs.getString("otp", "");
        macAddress = prefs.getString("macAddr", "");
        ethMacAddress = prefs.getString("ethmacAddr", "");
        padvId = prefs.getString("padvid", "");
        // deviceId comes from SplashScreenActivity's static helper rather than from preferences.
        deviceId = SplashScreenActivity.getSerialNumber();

        // Without extras, mobile and username stay null, and verifyMobile is then called with a
        // null mobile.
        if (getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();
            mobile = b.getString("mobile");
            username = b.getString("username");
        }

        // check for permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            int sdkVersion = Build.VERSION.SDK_INT;
        } else {
            // This only reports whether an explanation should be shown; it does not ask the user
            // for the permission.
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE);

            // log whether this runs on a TV device
            UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
            // The device-type result is only logged and changes nothing else.
            if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                Log.d("DeviceTypeRuntimeCheck", "Running on a TV Device");

            } else {
                Log.d("DeviceTypeRuntimeCheck", "Running on a non-TV Device");
                int sdkVersion = Build.VERSION.SDK_INT;
            }
        }


        btnVerifyOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input is checked first so that it gets its own message instead of "Invalid
                // OTP".
                if (edtOtp.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "Please enter OTP", Toast.LENGTH_SHORT).show();
                } else if (!edtOtp.getText().toString().equalsIgnoreCase(savedOtp)) {
                    Toast.makeText(getApplicationContext(), "Invalid OTP", Toast.LENGTH_SHORT).show();
                } else {
                    // The network is checked only after the OTP matches locally, so a wrong code
                    // never needs a connection.
                    if (networkChecker.isNetworkAvailable()) {
                        loadingDialog = new ProgressDialog(LoginVerifyActivity.this);
                        loadingDialog.setMessage("\tLoading...");
                        // It cannot be cancelled by the user, and this class never dismisses it.
                        loadingDialog.setCancelable(false);
                        loadingDialog.show();
                        ApiService api = ApiClient.getRetrofit().create(ApiService.class);
                        // enqueue runs the request off the main thread, and Retrofit on Android
                        // delivers the result to LoginVerifyCallback on the main thread.
                        api.verifyMobile(mobile, imeiNo, macAddress, ethMacAddress, deviceId, padvId)
                                .enqueue(new LoginVerifyCallback(LoginVerifyActivity.this));
                    } else {
                        networkChecker.showNoInternetToast();
                    }

                }
            }
        });

        btnResend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Every press starts a new thread and task; nothing here stops several of them
                // from running at once.
                ResendOtpTask resendTask = new ResendOtpTask(LoginVerifyActivity.this);
                Thread thread = new Thread(resendTask);
                thread.start();
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only request code 123 is handled; any other code does nothing.
            case 123: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    int sdkVersion = Build.VERSION.SDK_INT;
                }
                break;
            }

        }
    }

}
