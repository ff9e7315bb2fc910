/*
 * Mutable record of one time account: product, branch, terms and principal, keyed by a tracking
 * number that is zero until set. Every field except the tracking number is text and starts empty.
 */
package bd.com.leads.verifid.models;

/**
 * The time account master record the offers were made for.
 */
public class CustomerTimeAcMast {
    private long trackingNo;
    private String productId = "";
    private String branchId = "";
    private String terms = "";
    /**
     * Held as text, so no numeric parsing or range check happens here.
     */
    private String principalAmount = "";

    public long getTrackingNo() { return trackingNo; }
    public void setTrackingNo(long trackingNo) { this.trackingNo = trackingNo; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getBranchId() { return branchId; }
    public void setBranchId(String branchId) { this.branchId = branchId; }
    public String getTerms() { return terms; }
    public void setTerms(String terms) { this.terms = terms; }
    public String getPrincipalAmount() { return principalAmount; }
    public void setPrincipalAmount(String principalAmount) { this.principalAmount = principalAmount; }
}
