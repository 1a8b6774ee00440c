/*
 * Holds process-wide connection settings in mutable static fields and lazily builds two Retrofit
 * instances, one on drmUrl and one on ldrmUrl, each with /app_webapi/ appended and Gson for JSON.
 * The derived strings and the MAC strings are computed once, at class initialization, in
 * declaration order. Later edits to drmUrl or streamPath do not update them. Each Retrofit
 * instance captures its base URL on first use, so settings must be assigned before getRetrofit or
 * getAltRetrofit is first called.
 */
package app.network;

import android.util.Log;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {

    public static String channelNumber = "0";
    public static String drmUrl = "http://";
    public static String brokerUser = "e";
    public static String brokerPassword = "e";
    public static String ldrmUrl = "http://";
    public static String inface = "I";
    public static String brokerUrl = "t";
    public static String streamPath = ":";
    public static String userPlayer = "1";
    public static String playType = "1";
    public static String localStreamPath = ":";
    public static String vlcOption = "--";
    public static String vlcOptionValue = "A";
    public static String watermark = "";
    public static String epgImage = "";
    public static String otpPath = "";
    public static String topic = "F";
    public static String udpPrefix = "udp://@";
    public static String mainCode = "";
    // Set to "1": the splash is started through Playout, which always hands the host's values.
    public static String loginFlag = "1";
    public static String userName = "", mobile = "", deviceKey = "", packageKey = "";

    /**
     * Static initializers run top to bottom, so this uses drmUrl and streamPath as declared above;
     * the result is a snapshot that is not recomputed.
     */
    public static String serverAddress = drmUrl + streamPath;

    public static String apiBase = drmUrl + "/app_webapi/";

    public static String smsUrl = apiBase + "http://api.msg91.com/api/sendhttp.php";

    /**
     * Both lookups run during class initialization, on first use of any ApiClient member; either
     * can end up as unknown.
     */
    public static String wlanMac = getMacAddress("wlan0");
    public static String macAddress = getMacAddress("eth0");

    /**
     * Stores the retrofit.
     */
    public static Retrofit retrofit = null;
    public static Retrofit altRetrofit = null;

    /**
     * Returns the retrofit.
     *
     * @return The retrofit.
     */
    public static Retrofit getRetrofit() {

        // Built once; later changes to drmUrl reach this instance only if retrofit is set back to
        // null first.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(drmUrl + "/app_webapi/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(buildClient())
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getAltRetrofit() {

        // Same lazy pattern as getRetrofit, but bound to ldrmUrl.
        if (altRetrofit == null) {
            altRetrofit = new Retrofit.Builder()
                    .baseUrl(ldrmUrl + "/app_webapi/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(buildClient())
                    .build();
        }
        return altRetrofit;
    }

    /**
     * Each call returns a new default OkHttpClient, so the two Retrofit instances do not share a
     * connection pool or dispatcher.
     */
    public static OkHttpClient buildClient() {
        // Platform certificate and hostname checks stay in effect.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder.build();
    }

    /**
     * Matches interface names case-insensitively and returns the first match's hardware address.
     * It returns unknown when no interface matches, the address is null, or the interface
     * enumeration throws.
     */
    public static String getMacAddress(String interfaceName) {
        try {
            ArrayList<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                Log.e("interface", String.valueOf(interfaces));
                if (intf.getName().equalsIgnoreCase(interfaceName)) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac == null) return "unknown";
                    StringBuilder buf = new StringBuilder();
                    // %02X on a byte gives two uppercase hex digits, with negative bytes shown
                    // unsigned (byte -1 gives FF). Each pair is followed by a colon, e.g. 0A:1B:.
                    for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                    // Drops the trailing colon; an empty address array yields an empty string
                    // rather than unknown.
                    if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                    return buf.toString();
                }
            }
        } catch (Exception ignored) {
        }
        return "unknown";
    }
}
