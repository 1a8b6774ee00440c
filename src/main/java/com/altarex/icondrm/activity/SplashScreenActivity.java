/*
 * Collects device identifiers (the Wi-Fi and Ethernet MAC, the serial, the advertising id and a
 * device type taken from screen orientation) and stores them in the "MyPref" preferences before it
 * starts the server calls. When ApiClient.loginFlag is "1", the user, channel, keys and server
 * URLs come from the intent extras, and the API and OTP URLs are rebuilt from drm_url. On a start
 * with no stored padvid, AdvIdTask fetches the advertising id in the background, saves it and
 * recreates the activity. Later starts show a progress dialog and ask for the user interface
 * through Retrofit, with the reply going to SplashConfigCallback. checkSdkStatus then sends the
 * collected identifiers, with the reply going to SplashLoginCallback.
 */
package com.altarex.icondrm.activity;

import app.auth.SplashConfigCallback;
import app.auth.SplashLoginCallback;
import app.network2.ConnectionHelper;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.altarex.drmlib.R;

import app.network.ApiClient;
import app.network.ApiService;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

public class SplashScreenActivity extends FragmentActivity {

    public String serialNumber = "";
    public String padvId;
    /**
     * Static. AdvIdTask.onPostExecute sets it to the fetched advertising id, or to "" when there
     * is none.
     */
    public static String advertisingIdValue = "";
    public String keySec;
    public String macAddress = "";
    public String ethMacAddress = "";
    public String userName = "";
    public String mobile;
    public String imeiNo = "";
    public SharedPreferences prefs;
    /**
     * Static so that the static nested AdvIdTask can write padvid through the same editor. Each
     * onCreate assigns it again, so AdvIdTask needs onCreate to have run first.
     */
    public static SharedPreferences.Editor prefsEditor;
    public ProgressDialog progressDialog;
    public ApiService apiService;
    public String deviceType = "";
    public int heightPixels, widthPixels;

    public TextView unsubTitleView,unsubMessageView;
    public LinearLayout unsubscribeLayout;
    public ConnectionHelper networkGate;
    public String dr;
    public String savedOtp = "";


    // Reads the device serial through the hidden SystemProperties API
    public static String getSerialNumber() {
        String serial = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "gsm.sn1");
            // Each property is tried in turn only while the one before gave an empty string.
            // Build.SERIAL is the last fallback. An empty final result becomes null, and so does
            // any exception from the reflection, which is caught below.
            if (serial.equals(""))
                serial = (String) get.invoke(c, "ril.serialnumber");
            if (serial.equals(""))
                serial = (String) get.invoke(c, "ro.serialno");
            if (serial.equals(""))
                serial = (String) get.invoke(c, "sys.serialnumber");
            if (serial.equals(""))
                serial = Build.SERIAL;

            // If none of the methods above worked
            if (serial.equals(""))
                serial = null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return serial;
    }

    /**
     * Returns the named interface's hardware address as uppercase hex pairs joined by colons, so
     * bytes 0x02, 0x1A, 0xFF give "02:1A:FF". A single space comes back when the interface is not
     * found, has no address, or enumeration throws.
     */
    public static String getMacAddress(String interfaceName) {
        try {
            ArrayList<NetworkInterface> interfaces = Collections
                    .list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface intf : interfaces) {
                Log.e("interface", String.valueOf(interfaces));
                if (intf.getName().equalsIgnoreCase(interfaceName)) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac == null)
                        return " ";
                    StringBuilder buf = new StringBuilder();
                    for (byte aMac : mac)
                        buf.append(String.format("%02X:", aMac));
                    // Removes the colon left after the last pair.
                    if (buf.length() > 0)
                        buf.deleteCharAt(buf.length() - 1);
                    return buf.toString();
                }
            }

        } catch (Exception ex) {
        } // eat exceptions
        return " ";
    }

    @Override
    public final void onCreate(
            final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature and the window flags are set before setContentView, because a window
        // feature cannot be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setTheme(android.R.style.Theme_Black);
        setContentView(R.layout.activity_splash_screen);





        unsubTitleView = findViewById(R.id.unsubtv);
        unsubMessageView = findViewById(R.id.unsubtv1);
        unsubscribeLayout = findViewById(R.id.unsubscribeLinear);

        networkGate = new ConnectionHelper(this);



        macAddress = getMacAddress("wlan0");
        ethMacAddress = getMacAddress("eth0");
        prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Overwrites the shared ApiClient settings from the intent extras. For example, a drm_url
        // of X gives apiBase X + "/app_webapi/" and smsUrl apiBase + ApiClient.otpPath.
        if (ApiClient.loginFlag.equals("1")) {
            Bundle b = getIntent().getExtras();
            ApiClient.userName = b.getString("uname");
            ApiClient.channelNumber = b.getString("chno");
            keySec = b.getString("keysec");
            ApiClient.drmUrl = b.getString("drm_url");
            ApiClient.ldrmUrl = b.getString("ldrm_url");
            ApiClient.mobile = b.getString("mobile");
            ApiClient.apiBase = ApiClient.drmUrl + "/app_webapi/";
            ApiClient.smsUrl = ApiClient.apiBase + ApiClient.otpPath;
        }

        // Read after the extras step, so these hold the values that step may have just set.
        userName = ApiClient.userName;
        mobile = ApiClient.mobile;




        StringBuilder builder = new StringBuilder();
        builder.append("VERSION.RELEASE : ").append(Build.VERSION.RELEASE).append("\nVERSION.INCREMENTAL : ")
                .append(Build.VERSION.INCREMENTAL)
                .append("\nVERSION.SDK.NUMBER : ")
                .append(Build.VERSION.SDK_INT)
                .append("\nBOARD : ").append(Build.BOARD)
                .append("\nBOOTLOADER : ").append(Build.BOOTLOADER)
                .append("\nBRAND : ").append(Build.BRAND)
                .append("\nCPU_ABI : ").append(Build.CPU_ABI)
                .append("\nCPU_ABI2 : ").append(Build.CPU_ABI2)
                .append("\nDISPLAY : ").append(Build.DISPLAY)
                .append("\nFINGERPRINT : ").append(Build.FINGERPRINT)
                .append("\nHARDWARE : ").append(Build.HARDWARE)
                .append("\nHOST : ").append(Build.HOST)
                .append("\nID : ").append(Build.ID)
                .append("\nMANUFACTURER : ").append(Build.MANUFACTURER)
                .append("\nMODEL : ").append(Build.MODEL)
                .append("\nPRODUCT : ").append(Build.PRODUCT)
                .append("\nSERIAL : ").append(getSerialNumber())
                .append("\nTAGS : ").append(Build.TAGS)
                .append("\nTIME : ").append(Build.TIME)
                .append("\nTYPE : ").append(Build.TYPE)
                .append("\nUNKNOWN : ").append(Build.UNKNOWN)
                .append("\nUSER : ").append(Build.USER);
        String deviceInformation = builder.toString();
        serialNumber = getSerialNumber();
        Log.e("Device Info", deviceInformation);

        // These puts are only queued in the editor. They reach the file with the apply and commit
        // further down, together with udevice.
        prefsEditor.putString("macAddr", macAddress);
        prefsEditor.putString("ethmacAddr", ethMacAddress);
        prefsEditor.putString("appver", "");
        // Started on every start. Its onPostExecute runs on this same main thread after onCreate
        // returns, so it cannot change padvId in this run.
        new AdvIdTask(this).execute();

        // Reads the id that an earlier run saved. On the very first start this is "".
        padvId = prefs.getString("padvid", "");
        DisplayMetrics metrics = new DisplayMetrics();



        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        widthPixels = metrics.widthPixels;
        heightPixels = metrics.heightPixels;
        // For example, 1080x1920 gives "Mobile" and 1920x1080 gives "Tv". A square display matches
        // neither case, which leaves deviceType "" and udevice unset.
        if ((widthPixels < heightPixels)) {
            deviceType = "Mobile";
            prefsEditor.putString("udevice", "Mobile");
        }
        if ((widthPixels > heightPixels)) {
            deviceType = "Tv";
            prefsEditor.putString("udevice", "Tv");
        }

        Log.e("pref_advid", padvId + "-" + ApiClient.deviceKey + "-" + ApiClient.packageKey);
        Log.e("splsmac1", macAddress);
        Log.e("splsscreen", deviceType + "----" + widthPixels + "---" + heightPixels);

        prefsEditor.apply();
        prefsEditor.commit();



        // With no padvid saved, this run waits for the id. The task's onPostExecute sees this as
        // the first start and recreates the activity, and the new onCreate then takes the else
        // branch.
        if (!prefs.contains("padvid")) {
            new AdvIdTask(this).execute();
        } else {
            // With no network, only a toast is shown and no server call is made from this screen.
            if(networkGate.isNetworkAvailable()){
                progressDialog = new ProgressDialog(SplashScreenActivity.this);
                progressDialog.setMessage("\tLoading...");
                // Back cannot close the dialog, so the splash stays blocked until some other code
                // dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Kept in a field because checkSdkStatus sends its request through the same
                // service.
                apiService = ApiClient.getRetrofit().create(ApiService.class);
                apiService.getUserInterface(userName).enqueue(new SplashConfigCallback(this));
            }else{
                networkGate.showNoInternetToast();
            }


        }

    }

    // Sent once the interface answer has picked the server (apiService)
    public void checkSdkStatus() {
        // imeiNo is still "" here, because nothing in this class assigns it.
        apiService.checkSdkStatus(userName, imeiNo, macAddress, ethMacAddress, serialNumber, padvId, keySec, ApiClient.drmUrl, ApiClient.ldrmUrl).enqueue(new SplashLoginCallback(this));
    }
















    /**
     * Fetches the advertising id off the main thread and saves it as padvid through the activity's
     * static prefsEditor. The context must be an Activity, since onPostExecute casts it in order
     * to recreate it.
     */
    public static final class AdvIdTask extends AsyncTask<Void, Void, String> {
        public String advertisingId = null;
        public Context context;

        public AdvIdTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPostExecute(String advId) {
            // An id that can't be had is stored empty: the login goes on without it
            advertisingIdValue = advId == null ? "" : advId;
            // Checked before the put and commit below, because after them padvid would always be
            // present and firstStart would always be false.
            boolean firstStart = !context.getSharedPreferences("MyPref", MODE_PRIVATE).contains("padvid");
            prefsEditor.putString("padvid", advertisingIdValue);
            prefsEditor.commit();
            prefsEditor.apply();
            // The first start waited for the id: the splash starts again with it
            if (firstStart) ((Activity) context).recreate();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Both failures are caught and logged: getAdvertisingIdInfo throwing, and getId then
            // throwing on a null adInfo. Either way the method returns null, which onPostExecute
            // turns into "".
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                advertisingId = adInfo.getId();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return advertisingId;
        }
    }

    @Override
    public final void onRequestPermissionsResult(
            final int requestCode, @NonNull final String[] permissions,
            @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // Handles only request code 123. An empty grantResults, which comes back when the request
        // is interrupted, is skipped by the length check.
        if (requestCode == 123) {
            if ((grantResults.length > 0)
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                if (deviceType.equals("Mobile")) {
                    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

                    // READ_PHONE_STATE is checked again before the TelephonyManager is used, and
                    // the method returns early when it is still not granted.
                    if (ActivityCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    assert tm != null;
                }
            }
        }
    }

}
