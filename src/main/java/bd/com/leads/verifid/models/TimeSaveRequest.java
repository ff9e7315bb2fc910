/*
 * Bundles one chosen TimeTypes offer with its CustomerTimeAcMast record. Both fields start null
 * and are filled only through their setters, which store the given references.
 */
package bd.com.leads.verifid.models;

/**
 * The chosen time-deposit offer, saved with its master record.
 */
public class TimeSaveRequest {
    private CustomerTimeAcMast customerTimeAcMastJson;
    private TimeTypes timeDetails;

    public CustomerTimeAcMast getCustomerTimeAcMastJson() { return customerTimeAcMastJson; }
    public void setCustomerTimeAcMastJson(CustomerTimeAcMast customerTimeAcMastJson) { this.customerTimeAcMastJson = customerTimeAcMastJson; }
    public TimeTypes getTimeDetails() { return timeDetails; }
    public void setTimeDetails(TimeTypes timeDetails) { this.timeDetails = timeDetails; }
}
