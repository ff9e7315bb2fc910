/*
 * Pairs a list of TimeTypes offers, which starts empty, with one CustomerTimeAcMast record.
 */
package bd.com.leads.verifid.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Time-deposit offers with their master record.
 */
public class TimeAccDetails {
    private List<TimeTypes> timeDetails = new ArrayList<>();
    /**
     * There is no default object, so reading this on a fresh instance returns null until the
     * setter is called.
     */
    private CustomerTimeAcMast customerTimeAcMastJson;

    public List<TimeTypes> getTimeDetails() { return timeDetails; }
    public void setTimeDetails(List<TimeTypes> timeDetails) { this.timeDetails = timeDetails; }
    public CustomerTimeAcMast getCustomerTimeAcMastJson() { return customerTimeAcMastJson; }
    public void setCustomerTimeAcMastJson(CustomerTimeAcMast customerTimeAcMastJson) { this.customerTimeAcMastJson = customerTimeAcMastJson; }
}
