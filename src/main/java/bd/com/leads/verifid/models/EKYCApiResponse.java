package bd.com.leads.verifid.models;

/**
 * The eKYC server's reply: outcome, message for the user and the result itself.
 */
public class EKYCApiResponse<T> {
    private APIStatus status;
    private String message;
    private T result;

    public APIStatus getStatus() { return status; }
    public void setStatus(APIStatus status) { this.status = status; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public T getResult() { return result; }
    public void setResult(T result) { this.result = result; }
}
