package app.network;

import android.util.Log;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {

    public static String serialxcel = "0";
    public static String ops3 = "http://";
    public static String s = "e";
    public static String extraFlag = "e";
    public static String VWL = "http://";
    public static String UTvIC = "I";
    public static String fSS = "t";
    public static String SERIALNO = ":";
    public static String mUl = "1";
    public static String jY = "1";
    public static String UT = ":";
    public static String ulv = "--";
    public static String F = "A";
    public static String KVA = "";
    public static String aV = "";
    public static String Hx = "";
    public static String d = "F";
    public static String c = "udp://@";

    public static String url = ops3 + SERIALNO;

    public static String serverurl = ops3 + "/app_webapi/";

    public static String SMSurl = serverurl + "http://api.msg91.com/api/sendhttp.php";

    public static String wlanMac = getMacAddress("wlan0");
    public static String macAddress = getMacAddress("eth0");

    /**
     * Stores the retrofit.
     */
    public static Retrofit retrofit = null;
    public static Retrofit sRetrofit = null;

    /**
     * Returns the retrofit.
     *
     * @return The retrofit.
     */
    public static Retrofit getRetrofit() {

        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ops3 + "/app_webapi/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(buildClient())
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getsRetrofit() {

        if (sRetrofit == null) {
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(VWL + "/app_webapi/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(buildClient())
                    .build();
        }
        return sRetrofit;
    }

    public static OkHttpClient buildClient() {
        // Platform certificate and hostname checks stay in effect.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder.build();
    }

    public static String getMacAddress(String interfaceName) {
        try {
            ArrayList<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                Log.e("interface", String.valueOf(interfaces));
                if (intf.getName().equalsIgnoreCase(interfaceName)) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac == null) return "unknown ";
                    StringBuilder buf = new StringBuilder();
                    for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                    if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                    return buf.toString();
                }
            }
        } catch (Exception ignored) {
        }
        return "unknown";
    }
}
