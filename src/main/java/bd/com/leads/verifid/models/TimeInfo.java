/*
 * Describes the input limits of a time-deposit form. It holds the current term and principal as
 * text, a tool tip for each, a read-only switch for each, and integer minimum and maximum values
 * for each.
 */
package bd.com.leads.verifid.models;

/**
 * Bounds, defaults and tool tips of a time-deposit product.
 */
public class TimeInfo {
    /**
     * Term and principal are strings while their bounds are ints, so a caller must parse the text
     * before comparing it. For example, "12" is parsed to 12 and then checked against termMinvalue
     * and termMaxValue.
     */
    private String terms = "";
    private String principalAmount = "";
    private String termToolTip = "";
    private String principalAmountToolTip = "";
    /**
     * Both read-only switches default to false, so both fields count as editable until the
     * switches are set.
     */
    private boolean termReadonly;
    private boolean principalAmountReadonly;
    /**
     * All four bounds default to 0. With min and max both at 0, only zero lies in range. Nothing
     * here checks that a minimum does not exceed its maximum.
     */
    private int termMinvalue;
    private int termMaxValue;
    private int principalAmountMinValue;
    private int principalAmountMaxValue;

    public String getTerms() { return terms; }
    public void setTerms(String terms) { this.terms = terms; }
    public String getPrincipalAmount() { return principalAmount; }
    public void setPrincipalAmount(String principalAmount) { this.principalAmount = principalAmount; }
    public String getTermToolTip() { return termToolTip; }
    public void setTermToolTip(String termToolTip) { this.termToolTip = termToolTip; }
    public String getPrincipalAmountToolTip() { return principalAmountToolTip; }
    public void setPrincipalAmountToolTip(String principalAmountToolTip) { this.principalAmountToolTip = principalAmountToolTip; }
    public boolean getTermReadonly() { return termReadonly; }
    public void setTermReadonly(boolean termReadonly) { this.termReadonly = termReadonly; }
    public boolean getPrincipalAmountReadonly() { return principalAmountReadonly; }
    public void setPrincipalAmountReadonly(boolean principalAmountReadonly) { this.principalAmountReadonly = principalAmountReadonly; }
    /**
     * termMinvalue has a lower-case v, unlike the other bound names, and its getter and setter
     * follow that spelling.
     */
    public int getTermMinvalue() { return termMinvalue; }
    public void setTermMinvalue(int termMinvalue) { this.termMinvalue = termMinvalue; }
    public int getTermMaxValue() { return termMaxValue; }
    public void setTermMaxValue(int termMaxValue) { this.termMaxValue = termMaxValue; }
    public int getPrincipalAmountMinValue() { return principalAmountMinValue; }
    public void setPrincipalAmountMinValue(int principalAmountMinValue) { this.principalAmountMinValue = principalAmountMinValue; }
    public int getPrincipalAmountMaxValue() { return principalAmountMaxValue; }
    public void setPrincipalAmountMaxValue(int principalAmountMaxValue) { this.principalAmountMaxValue = principalAmountMaxValue; }
}
