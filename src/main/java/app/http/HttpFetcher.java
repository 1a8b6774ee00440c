/*
 * Sends the given parameters to ApiClient.smsUrl as a URL-encoded GET query, stores the HTTP
 * status in responseCode and reads the whole response body into the static json string. The stream
 * and the body text live in static fields, so each call overwrites what any earlier call, from any
 * instance, left there. Network and reading errors are logged and swallowed, and fetch still
 * returns whatever responseCode holds.
 */
package app.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import app.network.ApiClient;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

final public class HttpFetcher {
    /**
     * Shared by all instances; holds the body stream of the latest response until it is read and
     * closed below.
     */
    public static InputStream is;
    public static String json = "";
    /**
     * Starts at 0 and is not reset per call, so a call whose request fails returns the code from
     * the previous call on this instance, or 0.
     */
    public int responseCode = 0;

    /**
     * Function to make HTTP request
     *
     * @param nameValuePairs request parameters
     */
    final public int fetch(List<NameValuePair> nameValuePairs) {
        try {
            String method = "GET";

            if (method.equals("POST")) {
                // request method is POST
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(ApiClient.smsUrl);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                Log.e("strrrrrrr", ApiClient.smsUrl);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                responseCode = httpResponse.getStatusLine().getStatusCode();
                Log.e("RESPONSECODE", responseCode + "");
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

            } else {
                // request method is GET
                if (method.equals("GET")) {
                    Log.e("strrrrrrr", ApiClient.smsUrl);
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    // For pairs a=1 and b=2 the query is a=1&b=2, giving smsUrl?a=1&b=2; an empty
                    // list leaves a bare trailing question mark on the URL.
                    String paramString = URLEncodedUtils.format(nameValuePairs, "utf-8");
                    HttpGet httpGet = new HttpGet(ApiClient.smsUrl + "?" + paramString);
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    responseCode = httpResponse.getStatusLine().getStatusCode();
                    Log.e("RESPONSECODE", responseCode + "");
                    HttpEntity httpEntity = httpResponse.getEntity();
                    is = httpEntity.getContent();
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // The body is decoded as ISO-8859-1 line by line, and every line, including the last,
            // gets a trailing newline in json.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            json = sb.toString();
            Log.e("JSon responce", "" + json);
            is.close();
            JSONObject jObj = new JSONObject(json);

        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }
        return responseCode;
    }


}
