package bd.com.leads.verifid.models;

/**
 * File name of the signature sent by the signature upload.
 */
public class SignatureUploadRequest {
    private String signature = "";

    public String getSignature() { return signature; }
    public void setSignature(String signature) { this.signature = signature; }
}
