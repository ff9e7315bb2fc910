/*
 * Holds the mobile number, entered code, product id, access token and tracking number. All are
 * strings that start empty, and the object serialises itself with Gson.
 */
package bd.com.leads.verifid.models;

import com.google.gson.Gson;

/**
 * Asks for an OTP (otpSms empty) or checks it; the answer carries the access token and tracking number.
 */
public class VerifyMobileNoRequest {
    private String mobileNo = "";
    private String otpSms = "";
    private String product_id = "";
    private String accessToken = "";
    /**
     * The tracking number is a string here, unlike the long tracking numbers in RegularOnBoarding
     * and the partner request, so callers convert it when moving the value between them.
     */
    private String trackingNo = "";

    public String getMobileNo() { return mobileNo; }
    public void setMobileNo(String mobileNo) { this.mobileNo = mobileNo; }
    public String getOtpSms() { return otpSms; }
    public void setOtpSms(String otpSms) { this.otpSms = otpSms; }
    public String getProduct_id() { return product_id; }
    public void setProduct_id(String product_id) { this.product_id = product_id; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public String getTrackingNo() { return trackingNo; }
    public void setTrackingNo(String trackingNo) { this.trackingNo = trackingNo; }

    /**
     * Gson writes all five string fields under their field names. An empty otpSms is still sent as
     * "".
     */
    public String toJson() { return new Gson().toJson(this); }
}
