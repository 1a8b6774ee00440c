/*
 * Defines one flat Gson model that every webservice reply in ApiService is decoded into. Each
 * field is bound to a JSON key by its @SerializedName, so the Java name can differ from the key on
 * the wire. Any key absent from a given reply leaves its field null, so callers must check each
 * field they read. Nothing here checks, converts or decodes values: every field is public and
 * keeps the value exactly as Gson read it.
 */
package app.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response model shared by all webservice endpoints.
 */
public final class ApiResponse {
    /** Common envelope and status fields. */
    @SerializedName("response")
    public String response;

    @SerializedName("data")
    public String data;

    @SerializedName("enciv")
    public String enciv;

    @SerializedName("mesenc")
    public String mesenc;

    @SerializedName("message")
    public String message;

    @SerializedName("result")
    public String result;

    /**
     * These four lists have element type Object, so Gson builds each JSON object element as a
     * generic map and each JSON number as a Double; callers must cast or re-map the elements.
     */
    @SerializedName("service_packages_details")
    public List<Object> servicePackagesDetails;

    @SerializedName("my_packages_details")
    public List<Object> myPackagesDetails;

    @SerializedName("transaction_details")
    public List<Object> transactionDetails;

    @SerializedName("channel_details")
    public List<Object> channelDetails;

    @SerializedName("success")
    public String success;

    /**
     * The JSON key userid fills the field id; no field is named userid.
     */
    @SerializedName("userid")
    public String id;

    @SerializedName("username")
    public String username;

    @SerializedName("name")
    public String name;

    @SerializedName("email")
    public String email;

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("country")
    public String country;

    @SerializedName("city")
    public String city;

    @SerializedName("address")
    public String address;

    @SerializedName("verified")
    public String verified;

    /**
     * fing_url fills fingUrl and fingurl fills fingurl; these are two separate keys and fields, so
     * renaming either annotation changes which key is read.
     */
    @SerializedName("fing_url")
    public String fingUrl;

    /**
     * fingure_id and fing_id are distinct keys that fill fingerId and fingId respectively.
     */
    @SerializedName("fingure_id")
    public String fingerId;

    @SerializedName("fing_id")
    public String fingId;

    @SerializedName("fing_sub_id")
    public String fingSubId;

    @SerializedName("fing_pass")
    public String fingPass;

    @SerializedName("user_player")
    public String userPlayer;

    @SerializedName("user_vopv")
    public String userVopv;

    @SerializedName("user_vopav")
    public String userVopav;

    @SerializedName("lcoid")
    public String lcoId;

    @SerializedName("lconame")
    public String lcoName;

    @SerializedName("lcomobile")
    public String lcoMobile;

    @SerializedName("serial_no")
    public String serialNo;

    @SerializedName("inface")
    public String inface;

    @SerializedName("drmurl")
    public String drmurl;

    @SerializedName("ldrmurl")
    public String ldrmurl;

    @SerializedName("fingurl")
    public String fingurl;

    @SerializedName("lfingurl")
    public String lfingurl;

    @SerializedName("udpport")
    public String udpport;

    @SerializedName("ludpport")
    public String ludpport;

    @SerializedName("lurludpport")
    public String lurludpport;

    @SerializedName("vop")
    public String vop;

    @SerializedName("vopv")
    public String vopv;

    @SerializedName("vopa")
    public String vopa;

    @SerializedName("vopav")
    public String vopav;

    @SerializedName("playtype")
    public String playtype;

    @SerializedName("typeplay")
    public String typeplay;

    @SerializedName("watermark")
    public String watermark;

    @SerializedName("epgimage")
    public String epgimage;

    @SerializedName("otpurl")
    public String otpurl;

    @SerializedName("status")
    public String status;

    /**
     * encrypted_data is kept exactly as received; nothing in this class decodes it.
     */
    @SerializedName("encrypted_data")
    public String encryptedData;

    @SerializedName("main_code")
    public String mainCode;
}
