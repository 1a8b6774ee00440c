/*
 * Wraps an Activity context to report whether there is an active Wi-Fi, mobile or Ethernet
 * network, and to show a "No Internet Connection" toast. The toast goes through runOnUiThread, so
 * it can be called from worker threads.
 */
package app.network2;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

public final class ConnectionHelper {
    public Context context;

    /**
     * Constructor.
     *
     * @param context the context where connection is being made; must be an Activity
     */
    public ConnectionHelper(Context context) {
        this.context = context;
        // The cast throws ClassCastException at construction when the context is not an Activity.
        Activity activity = ((Activity) context);
    }

    /**
     * Checks for network availability.
     *
     * @return boolean value representing the availability of the network
     */
    public final boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network at all, for example in airplane mode, counts as unavailable.
            if (networkInfo == null) return false;

            // Only these three connection types count as available; any other reported type
            // returns false.
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                return true;
            } else return false;
        } catch (Exception e) {
            // Any failure here, such as a missing system service, is printed and reported as no
            // network instead of being thrown to the caller.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shows toast message for network unavailability.
     */
    public final void showNoInternetToast() {
        ((Activity) context).runOnUiThread(new Runnable() {
            public final void run() {
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                // Besides the toast, the message is written to the error log under the tag Error.
                Log.e("Error", "No internet connection");
            }
        });
    }
}
