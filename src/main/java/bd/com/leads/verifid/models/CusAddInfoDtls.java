/*
 * Holds one question-and-answer pair tied to a tracking number. Both texts start empty rather than
 * null, and the number starts at zero.
 */
package bd.com.leads.verifid.models;

/**
 * One additional question and its answer for a customer.
 */
public class CusAddInfoDtls {
    private long trackingNo;
    private String propertyName = "";
    /**
     * Kept as free text whatever the question is, with no type or format check.
     */
    private String propertyAnswer = "";

    public long getTrackingNo() { return trackingNo; }
    public void setTrackingNo(long trackingNo) { this.trackingNo = trackingNo; }
    public String getPropertyName() { return propertyName; }
    public void setPropertyName(String propertyName) { this.propertyName = propertyName; }
    public String getPropertyAnswer() { return propertyAnswer; }
    public void setPropertyAnswer(String propertyAnswer) { this.propertyAnswer = propertyAnswer; }
}
