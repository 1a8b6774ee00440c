package app.network;

import android.util.Log;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {

    public static String zeroCode = "0";
    public static String httpScheme = "http://";
    public static String partE = "e";
    public static String altPartE = "e";
    public static String altHttpScheme = "http://";
    public static String partI = "I";
    public static String partT = "t";
    public static String colon = ":";
    public static String oneCode = "1";
    public static String altOneCode = "1";
    public static String altColon = ":";
    public static String dashes = "--";
    public static String partA = "A";
    public static String emptyA = "";
    public static String emptyB = "";
    public static String emptyC = "";
    public static String partF = "F";
    public static String udpPrefix = "udp://@";
    public static String mainCode = "";
    // Set to "1": the splash is started through Playout, which always hands the host's values.
    public static String loginFlag = "1";
    public static String userName = "", mobile = "", deviceKey = "", packageKey = "";

    public static String serverAddress = httpScheme + colon;

    public static String apiBase = httpScheme + "/app_webapi/";

    public static String smsUrl = apiBase + "http://api.msg91.com/api/sendhttp.php";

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
                    .baseUrl(httpScheme + "/app_webapi/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(buildClient())
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getAltRetrofit() {

        if (sRetrofit == null) {
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(altHttpScheme + "/app_webapi/")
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
                    if (mac == null) return "unknown";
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
