package bd.com.leads.verifid.models;

/**
 * File name of the customer photo sent by the photo upload.
 */
public class CustPhotoUploadRequest {
    private String custPhoto = "";

    public String getCustPhoto() { return custPhoto; }
    public void setCustPhoto(String custPhoto) { this.custPhoto = custPhoto; }
}
