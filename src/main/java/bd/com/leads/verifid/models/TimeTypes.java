/*
 * One offer row: product name, term, term frequency, maturity date and principal, all as text,
 * plus a numeric total rate.
 */
package bd.com.leads.verifid.models;

/**
 * One time-deposit offer for the entered term and principal.
 */
public class TimeTypes {
    private String productname = "";
    /**
     * These values are strings, so any date or number format comes from whoever sets them. An
     * empty string means unset.
     */
    private String terms = "";
    /**
     * termsFrequancy is spelled as shown, and its getter and setter use the same spelling.
     */
    private String termsFrequancy = "";
    private String maturityDate = "";
    private String principalAmount = "";
    /**
     * totalRate is a double that defaults to 0.0 until it is set.
     */
    private double totalRate;

    public String getProductname() { return productname; }
    public void setProductname(String productname) { this.productname = productname; }
    public String getTerms() { return terms; }
    public void setTerms(String terms) { this.terms = terms; }
    public String getTermsFrequancy() { return termsFrequancy; }
    public void setTermsFrequancy(String termsFrequancy) { this.termsFrequancy = termsFrequancy; }
    public String getMaturityDate() { return maturityDate; }
    public void setMaturityDate(String maturityDate) { this.maturityDate = maturityDate; }
    public String getPrincipalAmount() { return principalAmount; }
    public void setPrincipalAmount(String principalAmount) { this.principalAmount = principalAmount; }
    public double getTotalRate() { return totalRate; }
    public void setTotalRate(double totalRate) { this.totalRate = totalRate; }
}
