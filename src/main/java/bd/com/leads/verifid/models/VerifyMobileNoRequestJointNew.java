/*
 * Joint-account form of the mobile code request. It holds one owner number and a list of partner
 * numbers, with the code, product id, access token and tracking number kept as strings.
 */
package bd.com.leads.verifid.models;

import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;

/**
 * OTP request / check for the owner of a new joint account and its partners' numbers.
 */
public class VerifyMobileNoRequestJointNew {
    private String ownerMobileNo = "";
    /**
     * The list starts as an empty ArrayList, so toJson writes [] instead of dropping the key. The
     * setter stores the caller's list itself, so later changes to that list show up in the next
     * toJson.
     */
    private List<String> partnerMobileNo = new ArrayList<>();
    private String otpSms = "";
    private String product_id = "";
    private String accessToken = "";
    private String trackingNo = "";

    public String getOwnerMobileNo() { return ownerMobileNo; }
    public void setOwnerMobileNo(String ownerMobileNo) { this.ownerMobileNo = ownerMobileNo; }
    public List<String> getPartnerMobileNo() { return partnerMobileNo; }
    public void setPartnerMobileNo(List<String> partnerMobileNo) { this.partnerMobileNo = partnerMobileNo; }
    public String getOtpSms() { return otpSms; }
    public void setOtpSms(String otpSms) { this.otpSms = otpSms; }
    public String getProduct_id() { return product_id; }
    public void setProduct_id(String product_id) { this.product_id = product_id; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public String getTrackingNo() { return trackingNo; }
    public void setTrackingNo(String trackingNo) { this.trackingNo = trackingNo; }

    /**
     * Gson writes the partner numbers as a JSON array of strings in list order. Duplicates and
     * empty entries are written as they are.
     */
    public String toJson() { return new Gson().toJson(this); }
}
