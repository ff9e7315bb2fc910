/*
 * Has the same status, message and result fields as EKYCApiResponse, but the result is fixed to
 * String instead of a type parameter. Every field is null until set.
 */
package bd.com.leads.verifid.models;

/**
 * A reply whose result is plain text (app settings).
 */
public class EKYCApiDirectResponse {
    private APIStatus status;
    private String message;
    private String result;

    public APIStatus getStatus() { return status; }
    public void setStatus(APIStatus status) { this.status = status; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }
}
