/*
 * Carries the e-mail address, the entered code, a product id and a tracking status, and serialises
 * itself with Gson.
 */
package bd.com.leads.verifid.models;

import com.google.gson.Gson;

/**
 * Asks for an e-mail OTP (otpEmail empty) or checks it.
 */
public class VerifyEmailRequest {
    private String emailAddr = "";
    private String otpEmail = "";
    private String product_id = "";
    /**
     * trackingStatus is a long here and defaults to 0.
     */
    private long trackingStatus;

    public String getEmailAddr() { return emailAddr; }
    public void setEmailAddr(String emailAddr) { this.emailAddr = emailAddr; }
    public String getOtpEmail() { return otpEmail; }
    public void setOtpEmail(String otpEmail) { this.otpEmail = otpEmail; }
    public String getProduct_id() { return product_id; }
    public void setProduct_id(String product_id) { this.product_id = product_id; }
    public long getTrackingStatus() { return trackingStatus; }
    public void setTrackingStatus(long trackingStatus) { this.trackingStatus = trackingStatus; }

    /**
     * Each call uses a new default Gson that writes every field under its field name, including
     * empty strings. For example, product_id appears in the JSON as product_id.
     */
    public String toJson() { return new Gson().toJson(this); }
}
