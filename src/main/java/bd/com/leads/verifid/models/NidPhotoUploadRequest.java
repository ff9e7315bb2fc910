/*
 * Holds the file names of the card's front and back photos, each an empty string until set.
 * Nothing requires both to be set, or requires them to differ.
 */
package bd.com.leads.verifid.models;

/**
 * File names of the NID card sides sent by the NID upload.
 */
public class NidPhotoUploadRequest {
    private String custNidFrontPhotoFileName = "";
    private String custNidBackPhotoFileName = "";

    public String getCustNidFrontPhotoFileName() { return custNidFrontPhotoFileName; }
    public void setCustNidFrontPhotoFileName(String custNidFrontPhotoFileName) { this.custNidFrontPhotoFileName = custNidFrontPhotoFileName; }
    public String getCustNidBackPhotoFileName() { return custNidBackPhotoFileName; }
    public void setCustNidBackPhotoFileName(String custNidBackPhotoFileName) { this.custNidBackPhotoFileName = custNidBackPhotoFileName; }
}
