/*
 * Carries two free-text strings, each empty until set, and a tracking number that is zero until
 * set. None of them is checked.
 */
package bd.com.leads.verifid.models;

/**
 * The device and app version a customer onboards with.
 */
public class DeviceInfoRequest {
    private String device_info = "";
    private String apk_version = "";
    private long trackingNo;

    public String getDevice_info() { return device_info; }
    public void setDevice_info(String device_info) { this.device_info = device_info; }
    public String getApk_version() { return apk_version; }
    public void setApk_version(String apk_version) { this.apk_version = apk_version; }
    public long getTrackingNo() { return trackingNo; }
    public void setTrackingNo(long trackingNo) { this.trackingNo = trackingNo; }
}
