/*
 * Declares the GET endpoints reached through ApiClient's Retrofit instances; each relative path
 * resolves against a base URL ending in /app_webapi/. Every argument is sent as a query parameter
 * under the exact key in its @Query annotation, and Retrofit leaves out any parameter whose value
 * is null. All four methods return Call<ApiResponse>, so each reply is parsed into the same flat
 * model.
 */
package app.network;

import app.dto.ApiResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit interface for the PHP webservice endpoints.
 */
public interface  ApiService {

    @GET("verify_mobile_no.php")
    Call<ApiResponse> verifyMobile(
            @Query("mobile") String mobile,
            @Query("imeiNo") String imeiNo,
            @Query("macAddress") String macAddress,
            @Query("ethmacAddress") String ethmacAddress,
            @Query("serialNO") String serialNO,
            @Query("prefadvid") String prefadvid
    );
    @GET("user_linterface.php")
    Call<ApiResponse> getUserInterface(
            @Query("userId") String userId
    );
    @GET("insert_channel_log.php")
    Call<ApiResponse> insertChannelLog(
            @Query("userId") String userId,
            @Query("channelNo") String channelNo,
            @Query("channelName") String channelName,
            @Query("prefudevice") String prefudevice,
            @Query("filepath") String filepath,
            @Query("keysec") String keysec
    );

    /**
     * Query keys here differ from verifyMobile (serial instead of serialNO) and use snake case for
     * drm_url and ldrm_url; they must match the server exactly.
     */
    @GET("check_sdk_status.php")
    Call<ApiResponse> checkSdkStatus(
            @Query("userId") String userId,
            @Query("imeiNo") String imeiNo,
            @Query("macAddress") String macAddress,
            @Query("ethmacAddress") String ethmacAddress,
            @Query("serial") String serial,
            @Query("prefadvid") String prefadvid,
            @Query("keysec") String keysec,
            @Query("drm_url") String drm_url,
            @Query("ldrm_url") String ldrm_url
    );

}
