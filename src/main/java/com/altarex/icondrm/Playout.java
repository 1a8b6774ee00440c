/*
 * Entry point for a host app. playoutparams packs the user name, MAC address, channel number, two
 * DRM URLs and a key into a Bundle, then starts SplashScreenActivity with it. The started activity
 * receives the values under the keys uname, macaddress, chno, drm_url, ldrm_url and keysec.
 */
package com.altarex.icondrm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.altarex.icondrm.activity.SplashScreenActivity;

public class Playout extends FragmentActivity {
    /**
     * Static, so callers need no Playout instance; the context is used only to start the activity
     * or show the toast.
     */
    public static void playoutparams(Context context, String keysecs, String drm_urls, String ldrm_urls, String uname, String macaddress, String ch_no){

        Bundle extras;
        Intent intent;
        extras = new Bundle();
        if(!extras.equals("")) {
            extras.putString("uname",uname);
            extras.putString("macaddress",macaddress);
            extras.putString("chno", ch_no);
            extras.putString("drm_url",drm_urls);
            extras.putString("ldrm_url",ldrm_urls);
            extras.putString("keysec", keysecs);
            intent = new Intent(context, SplashScreenActivity.class);
            intent.putExtras(extras);
            context.startActivity(intent);
        }else {
            Toast.makeText(context,"Not Authorized ",Toast.LENGTH_LONG).show();
        }
    }
}
