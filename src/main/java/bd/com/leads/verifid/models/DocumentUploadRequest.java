/*
 * Pairs a tracking number, zero until set, with a document code and a photo text that both start
 * empty.
 */
package bd.com.leads.verifid.models;

/**
 * The captured additional document: its code ("" until one is captured) and file.
 */
public class DocumentUploadRequest {
    private long trackingNo;
    private String documentCode = "";
    /**
     * Empty until set, and the class does not check that a code and a photo are set together.
     */
    private String documentPhoto = "";

    public long getTrackingNo() { return trackingNo; }
    public void setTrackingNo(long trackingNo) { this.trackingNo = trackingNo; }
    public String getDocumentCode() { return documentCode; }
    public void setDocumentCode(String documentCode) { this.documentCode = documentCode; }
    public String getDocumentPhoto() { return documentPhoto; }
    public void setDocumentPhoto(String documentPhoto) { this.documentPhoto = documentPhoto; }
}
