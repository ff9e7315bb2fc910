/*
 * Holds the tracking number, product and branch ids, and the chosen tenor and monthly installment.
 * All are set through plain setters with no checks.
 */
package bd.com.leads.verifid.models;

/**
 * The scheme product details (tenor and monthly installment) chosen for the customer.
 */
public class SchemeSaveRequest {
    /**
     * trackingNo is a long that defaults to 0 until it is set.
     */
    private long trackingNo;
    private String productId = "";
    private String branchId = "";
    /**
     * Tenor and installment are kept as text, so parsing them and checking their range happen
     * outside this class. An empty string is the unset value.
     */
    private String tenor = "";
    private String monthlyInstallment = "";

    public long getTrackingNo() { return trackingNo; }
    public void setTrackingNo(long trackingNo) { this.trackingNo = trackingNo; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getBranchId() { return branchId; }
    public void setBranchId(String branchId) { this.branchId = branchId; }
    public String getTenor() { return tenor; }
    public void setTenor(String tenor) { this.tenor = tenor; }
    public String getMonthlyInstallment() { return monthlyInstallment; }
    public void setMonthlyInstallment(String monthlyInstallment) { this.monthlyInstallment = monthlyInstallment; }
}
