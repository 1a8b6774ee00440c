/*
 * Sends the name-value pairs in the given list to ApiClient.smsUrl, reads the whole reply body
 * into the static responseBody and returns the HTTP status code. Sending and reading are two
 * separate try blocks, so a request that throws still goes on to the reading step, which works on
 * whatever responseStream holds at that time. responseBody and responseStream are static and
 * shared by every HttpSender, while statusCode belongs to each instance.
 */
package app.net;

import app.network.ApiClient;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public final class HttpSender {


    /**
     * Shared by all instances and holds the body of the latest reply that sendRequest read, with
     * each line ending in a newline.
     */
    public static String responseBody = "";
    public static InputStream responseStream;
    /**
     * Stays 0 until this instance gets a status line, so a request that throws before any reply
     * comes back returns 0.
     */
    public int statusCode = 0;


    public final int sendRequest(final List list) {
        String method = "GET";
        try {
            if (method.equals("POST")) {
                final DefaultHttpClient httpClient = new DefaultHttpClient();
                final HttpPost request = new HttpPost(ApiClient.smsUrl);
                request.setEntity(new UrlEncodedFormEntity(list));
                Log.e("strrrrrrr", ApiClient.smsUrl);
                HttpResponse response = httpClient.execute(request);
                statusCode = response.getStatusLine().getStatusCode();
                Log.e("RESPONSECODE", statusCode + "");
                HttpEntity entity = response.getEntity();
                responseStream = entity.getContent();
            } else if (method.equals("GET")) {
                Log.e("strrrrrrr", ApiClient.smsUrl);
                final DefaultHttpClient httpClient = new DefaultHttpClient();
                // The pairs are form-encoded as UTF-8 and joined with '&'. For example, a=1 and
                // b="x y" become smsUrl?a=1&b=x+y.
                String paramString = URLEncodedUtils.format(list, "utf-8");
                final HttpGet request = new HttpGet(ApiClient.smsUrl + "?" + paramString);
                HttpResponse response = httpClient.execute(request);
                statusCode = response.getStatusLine().getStatusCode();
                Log.e("RESPONSECODE", statusCode + "");
                HttpEntity entity = response.getEntity();
                responseStream = entity.getContent();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Decodes the body as ISO-8859-1. readLine drops each line ending, so every line gets
            // a "\n" added back, and a body of "ok" becomes "ok\n".
            BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            responseBody = sb.toString();
            Log.e("JSon responce", "" + responseBody);
            responseStream.close();
            // The body is parsed only as a check, and the object is thrown away. Text that is not
            // a JSON object throws, and the catch only logs it, with responseBody already set.
            new JSONObject(responseBody);
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }
        // Returned whatever happened in the reading or parsing step.
        return statusCode;
    }


}
