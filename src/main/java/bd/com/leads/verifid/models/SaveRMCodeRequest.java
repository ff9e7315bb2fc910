/*
 * Three-field holder: a code text in name, a long tracking number in trackinNo that starts at 0,
 * and a request channel. The strings start empty rather than null.
 */
package bd.com.leads.verifid.models;

/**
 * The relationship manager code given by a customer.
 */
public class SaveRMCodeRequest {
    private String name = "";
    private long trackinNo;
    private String requestChannel = "";

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getTrackinNo() { return trackinNo; }
    public void setTrackinNo(long trackinNo) { this.trackinNo = trackinNo; }
    public String getRequestChannel() { return requestChannel; }
    public void setRequestChannel(String requestChannel) { this.requestChannel = requestChannel; }
}
