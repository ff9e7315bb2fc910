/*
 * Partner-side code request. It holds the partner's number, the joint account's tracking number as
 * a long, the entered code and an access token.
 */
package bd.com.leads.verifid.models;

import com.google.gson.Gson;

/**
 * OTP request / check for a partner joining the joint account with this tracking number.
 */
public class VerifyMobileNoRequestPartnerJoint {
    private String partnerMobileNo = "";
    /**
     * trackingNo defaults to 0. As a long it is written as a JSON number, unlike the string
     * tracking number in the other mobile requests.
     */
    private long trackingNo;
    private String otpSms = "";
    private String accessToken = "";

    public String getPartnerMobileNo() { return partnerMobileNo; }
    public void setPartnerMobileNo(String partnerMobileNo) { this.partnerMobileNo = partnerMobileNo; }
    public long getTrackingNo() { return trackingNo; }
    public void setTrackingNo(long trackingNo) { this.trackingNo = trackingNo; }
    public String getOtpSms() { return otpSms; }
    public void setOtpSms(String otpSms) { this.otpSms = otpSms; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }

    /**
     * A new default Gson writes all four fields by name, including empty strings.
     */
    public String toJson() { return new Gson().toJson(this); }
}
