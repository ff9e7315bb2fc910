/*
 * Holds the BO account details. String fields start as empty strings, so an unset one reads as ""
 * rather than null. The two amounts are Integer and stay null until set.
 */
package bd.com.leads.verifid.models;

/**
 * BO account details; udf_1 / udf_2 hold the other bank's branch id and name, udf_3 its routing number.
 */
public class BOSaveRequest {
    /**
     * Zero until set, since a long primitive cannot be null.
     */
    private long trackingNo;
    private String sourceOfIncome = "";
    /**
     * Boxed, so it is null until set, and unboxing the getter's result into an int throws
     * NullPointerException while it is null.
     */
    private Integer monthlyIncome;
    private Integer initialDeposit;
    /**
     * The bank's id and its name are kept side by side, and nothing here keeps them consistent, so
     * callers must set both.
     */
    private String bankId = "";
    private String bankName = "";
    private String bankAccNo = "";
    private String udf_1 = "";
    private String udf_2 = "";
    private String udf_3 = "";

    public long getTrackingNo() { return trackingNo; }
    public void setTrackingNo(long trackingNo) { this.trackingNo = trackingNo; }
    public String getSourceOfIncome() { return sourceOfIncome; }
    public void setSourceOfIncome(String sourceOfIncome) { this.sourceOfIncome = sourceOfIncome; }
    public Integer getMonthlyIncome() { return monthlyIncome; }
    public void setMonthlyIncome(Integer monthlyIncome) { this.monthlyIncome = monthlyIncome; }
    public Integer getInitialDeposit() { return initialDeposit; }
    public void setInitialDeposit(Integer initialDeposit) { this.initialDeposit = initialDeposit; }
    public String getBankId() { return bankId; }
    public void setBankId(String bankId) { this.bankId = bankId; }
    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }
    public String getBankAccNo() { return bankAccNo; }
    public void setBankAccNo(String bankAccNo) { this.bankAccNo = bankAccNo; }
    public String getUdf_1() { return udf_1; }
    public void setUdf_1(String udf_1) { this.udf_1 = udf_1; }
    public String getUdf_2() { return udf_2; }
    public void setUdf_2(String udf_2) { this.udf_2 = udf_2; }
    public String getUdf_3() { return udf_3; }
    public void setUdf_3(String udf_3) { this.udf_3 = udf_3; }
}
