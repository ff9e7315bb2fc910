/*
 * Request body for saving loan details. It holds the applicant's income and requested loan and,
 * when the flag marks an existing loan, the other bank's identity and that loan's figures. Fields
 * can be set in any order and none is checked. Strings start empty and numbers start at 0, so an
 * unset field reads as "" or 0 rather than null.
 */
package bd.com.leads.verifid.models;

/**
 * Loan details, with an existing loan at another bank when existingLoanFlag is 1.
 */
public class LoanSaveRequest {
    private long trackingNo;
    private String sourceOfIncome = "";
    /**
     * A primitive int, so it is 0 when unset and capped at Integer.MAX_VALUE, unlike the long
     * amounts of the existing loan below.
     */
    private int monthlyIncome;
    private int loanAmountRequested;
    private String loanTenure = "";
    /**
     * An int rather than a boolean. Per the class comment, the other-bank fields below apply when
     * it is 1, yet nothing here clears them when it is 0.
     */
    private int existingLoanFlag;
    private String bankId = "";
    private String bankName = "";
    private String branchId = "";
    private String branchName = "";
    private String loanType = "";
    /**
     * These three long amounts describe the existing loan. No relation between them is enforced,
     * for example that the outstanding amount does not exceed the original one.
     */
    private long loanAmountOtherBank;
    private long currentOutstandingAmount;
    private long monthlyInstallment;

    public long getTrackingNo() { return trackingNo; }
    public void setTrackingNo(long trackingNo) { this.trackingNo = trackingNo; }
    public String getSourceOfIncome() { return sourceOfIncome; }
    public void setSourceOfIncome(String sourceOfIncome) { this.sourceOfIncome = sourceOfIncome; }
    public int getMonthlyIncome() { return monthlyIncome; }
    public void setMonthlyIncome(int monthlyIncome) { this.monthlyIncome = monthlyIncome; }
    public int getLoanAmountRequested() { return loanAmountRequested; }
    public void setLoanAmountRequested(int loanAmountRequested) { this.loanAmountRequested = loanAmountRequested; }
    public String getLoanTenure() { return loanTenure; }
    public void setLoanTenure(String loanTenure) { this.loanTenure = loanTenure; }
    public int getExistingLoanFlag() { return existingLoanFlag; }
    public void setExistingLoanFlag(int existingLoanFlag) { this.existingLoanFlag = existingLoanFlag; }
    public String getBankId() { return bankId; }
    public void setBankId(String bankId) { this.bankId = bankId; }
    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }
    public String getBranchId() { return branchId; }
    public void setBranchId(String branchId) { this.branchId = branchId; }
    public String getBranchName() { return branchName; }
    public void setBranchName(String branchName) { this.branchName = branchName; }
    public String getLoanType() { return loanType; }
    public void setLoanType(String loanType) { this.loanType = loanType; }
    public long getLoanAmountOtherBank() { return loanAmountOtherBank; }
    public void setLoanAmountOtherBank(long loanAmountOtherBank) { this.loanAmountOtherBank = loanAmountOtherBank; }
    public long getCurrentOutstandingAmount() { return currentOutstandingAmount; }
    public void setCurrentOutstandingAmount(long currentOutstandingAmount) { this.currentOutstandingAmount = currentOutstandingAmount; }
    public long getMonthlyInstallment() { return monthlyInstallment; }
    public void setMonthlyInstallment(long monthlyInstallment) { this.monthlyInstallment = monthlyInstallment; }
}
