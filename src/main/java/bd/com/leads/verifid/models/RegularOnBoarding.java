/*
 * Mutable record of one customer. Each field is written by Gson in toJson under its own field
 * name. String fields start as empty strings and the two lists start as empty ArrayLists, so a
 * fresh instance writes "" and [] instead of leaving keys out. Numeric fields start at 0. Each
 * getter returns the stored value or reference and each setter replaces it with no validation, so
 * any range or format rule has to be enforced by whoever fills the record.
 */
package bd.com.leads.verifid.models;

import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;

/**
 * The customer record being onboarded; sent whole to the server and read back from it.
 * Flags are 1 (yes) or 0 (no).
 */
public class RegularOnBoarding {
    /**
     * Both tracking fields start at 0 until set. trackingNo is a long here and is written as a
     * JSON number.
     */
    private long trackingNo;
    private int trackingStatus;
    /**
     * Gson takes the JSON key from the field name, so renaming otP_SMS or otP_EMAIL changes the
     * key that is sent.
     */
    private String otP_SMS = "";
    private String otP_EMAIL = "";
    private String productId = "";
    private String branchId = "";
    private String mobileNo = "";
    private String email = "";
    private String nidType = "";
    private String nidNo = "";
    private String fullnameEN = "";
    private String fullnameBN = "";
    /**
     * The birth date is free text. No date format is parsed or checked in this class.
     */
    private String birthdate = "";
    private String gender = "";
    /**
     * Religion is an int while the religion options carry their id as numeric text, so a caller
     * converts the id before setting it. 0 is the default when nothing was chosen.
     */
    private int religion;
    private String profession = "";
    private String nameOfOrg = "";
    private String designation = "";
    private String sourceOfFund = "";
    /**
     * Monthly income is a double, so Gson writes it with a fractional part, e.g. 25000 becomes
     * 25000.0.
     */
    private double monthlyIncome;
    private String riskGrading = "";
    private String motherNameEn = "";
    private String motherNameBn = "";
    private String fatherNameEn = "";
    private String fatherNameBn = "";
    private String spouseName = "";
    private String presentAddressEn = "";
    private String presentAddressBn = "";
    private String permanentAddress = "";
    /**
     * Division, district and thana are long ids that default to 0. The thana spinners' placeholder
     * also has id 0, so an untouched record and a placeholder choice hold the same value.
     */
    private long division;
    private long district;
    private long thana;
    /**
     * Flags are ints, not booleans, so Gson writes them as 1 or 0 rather than true or false. The
     * default 0 reads as no.
     */
    private int sdnFlag;
    private String customerId = "";
    private String accountNo = "";
    private String tin = "";
    /**
     * The three FATCA answers follow the same 1/0 int convention and default to 0.
     */
    private int fatkaUsResident;
    private int fatkaUsCitizen;
    private int fatkaGreenCard;
    /**
     * Stored as an int and defaulting to 0. No range is enforced here.
     */
    private int netWorthAmtIdNumber;
    private int ekycFlag;
    /**
     * Deposit and withdrawal per month are ints, so any fractional value is lost before it reaches
     * this record.
     */
    private int depositPerMonth;
    private int withdrawPerMonth;
    /**
     * Service choices from internet banking through positive pay are kept as 1/0 int flags, each
     * defaulting to 0.
     */
    private int inetBankingFlag;
    private int debitCardFlag;
    private int smsAlertFlag;
    private int emailAlertFlag;
    private int estatementFlag;
    private int chqBookFlag;
    private int positivPayFlag;
    /**
     * Nominees are kept as full NomineeInfoUploadRequest objects and serialised as a nested JSON
     * array in list order. The list starts empty, not null.
     */
    private List<NomineeInfoUploadRequest> customerNominee = new ArrayList<>();
    /**
     * Typed as List<Object>, so Gson writes each element by its runtime type. When JSON is read
     * back into this class, objects in this list come back as generic maps rather than typed
     * beans.
     */
    private List<Object> customerBenifOwner = new ArrayList<>();

    public long getTrackingNo() { return trackingNo; }
    public void setTrackingNo(long trackingNo) { this.trackingNo = trackingNo; }
    public int getTrackingStatus() { return trackingStatus; }
    public void setTrackingStatus(int trackingStatus) { this.trackingStatus = trackingStatus; }
    public String getOtP_SMS() { return otP_SMS; }
    public void setOtP_SMS(String otP_SMS) { this.otP_SMS = otP_SMS; }
    public String getOtP_EMAIL() { return otP_EMAIL; }
    public void setOtP_EMAIL(String otP_EMAIL) { this.otP_EMAIL = otP_EMAIL; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getBranchId() { return branchId; }
    public void setBranchId(String branchId) { this.branchId = branchId; }
    public String getMobileNo() { return mobileNo; }
    public void setMobileNo(String mobileNo) { this.mobileNo = mobileNo; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getNidType() { return nidType; }
    public void setNidType(String nidType) { this.nidType = nidType; }
    public String getNidNo() { return nidNo; }
    public void setNidNo(String nidNo) { this.nidNo = nidNo; }
    public String getFullnameEN() { return fullnameEN; }
    public void setFullnameEN(String fullnameEN) { this.fullnameEN = fullnameEN; }
    public String getFullnameBN() { return fullnameBN; }
    public void setFullnameBN(String fullnameBN) { this.fullnameBN = fullnameBN; }
    public String getBirthdate() { return birthdate; }
    public void setBirthdate(String birthdate) { this.birthdate = birthdate; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public int getReligion() { return religion; }
    public void setReligion(int religion) { this.religion = religion; }
    public String getProfession() { return profession; }
    public void setProfession(String profession) { this.profession = profession; }
    public String getNameOfOrg() { return nameOfOrg; }
    public void setNameOfOrg(String nameOfOrg) { this.nameOfOrg = nameOfOrg; }
    public String getDesignation() { return designation; }
    public void setDesignation(String designation) { this.designation = designation; }
    public String getSourceOfFund() { return sourceOfFund; }
    public void setSourceOfFund(String sourceOfFund) { this.sourceOfFund = sourceOfFund; }
    public double getMonthlyIncome() { return monthlyIncome; }
    public void setMonthlyIncome(double monthlyIncome) { this.monthlyIncome = monthlyIncome; }
    public String getRiskGrading() { return riskGrading; }
    public void setRiskGrading(String riskGrading) { this.riskGrading = riskGrading; }
    public String getMotherNameEn() { return motherNameEn; }
    public void setMotherNameEn(String motherNameEn) { this.motherNameEn = motherNameEn; }
    public String getMotherNameBn() { return motherNameBn; }
    public void setMotherNameBn(String motherNameBn) { this.motherNameBn = motherNameBn; }
    public String getFatherNameEn() { return fatherNameEn; }
    public void setFatherNameEn(String fatherNameEn) { this.fatherNameEn = fatherNameEn; }
    public String getFatherNameBn() { return fatherNameBn; }
    public void setFatherNameBn(String fatherNameBn) { this.fatherNameBn = fatherNameBn; }
    public String getSpouseName() { return spouseName; }
    public void setSpouseName(String spouseName) { this.spouseName = spouseName; }
    public String getPresentAddressEn() { return presentAddressEn; }
    public void setPresentAddressEn(String presentAddressEn) { this.presentAddressEn = presentAddressEn; }
    public String getPresentAddressBn() { return presentAddressBn; }
    public void setPresentAddressBn(String presentAddressBn) { this.presentAddressBn = presentAddressBn; }
    public String getPermanentAddress() { return permanentAddress; }
    public void setPermanentAddress(String permanentAddress) { this.permanentAddress = permanentAddress; }
    public long getDivision() { return division; }
    public void setDivision(long division) { this.division = division; }
    public long getDistrict() { return district; }
    public void setDistrict(long district) { this.district = district; }
    public long getThana() { return thana; }
    public void setThana(long thana) { this.thana = thana; }
    public int getSdnFlag() { return sdnFlag; }
    public void setSdnFlag(int sdnFlag) { this.sdnFlag = sdnFlag; }
    public String getCustomerId() { return customerId; }
    public void setCustomerId(String customerId) { this.customerId = customerId; }
    public String getAccountNo() { return accountNo; }
    public void setAccountNo(String accountNo) { this.accountNo = accountNo; }
    public String getTin() { return tin; }
    public void setTin(String tin) { this.tin = tin; }
    public int getFatkaUsResident() { return fatkaUsResident; }
    public void setFatkaUsResident(int fatkaUsResident) { this.fatkaUsResident = fatkaUsResident; }
    public int getFatkaUsCitizen() { return fatkaUsCitizen; }
    public void setFatkaUsCitizen(int fatkaUsCitizen) { this.fatkaUsCitizen = fatkaUsCitizen; }
    public int getFatkaGreenCard() { return fatkaGreenCard; }
    public void setFatkaGreenCard(int fatkaGreenCard) { this.fatkaGreenCard = fatkaGreenCard; }
    public int getNetWorthAmtIdNumber() { return netWorthAmtIdNumber; }
    public void setNetWorthAmtIdNumber(int netWorthAmtIdNumber) { this.netWorthAmtIdNumber = netWorthAmtIdNumber; }
    public int getEkycFlag() { return ekycFlag; }
    public void setEkycFlag(int ekycFlag) { this.ekycFlag = ekycFlag; }
    public int getDepositPerMonth() { return depositPerMonth; }
    public void setDepositPerMonth(int depositPerMonth) { this.depositPerMonth = depositPerMonth; }
    public int getWithdrawPerMonth() { return withdrawPerMonth; }
    public void setWithdrawPerMonth(int withdrawPerMonth) { this.withdrawPerMonth = withdrawPerMonth; }
    public int getInetBankingFlag() { return inetBankingFlag; }
    public void setInetBankingFlag(int inetBankingFlag) { this.inetBankingFlag = inetBankingFlag; }
    public int getDebitCardFlag() { return debitCardFlag; }
    public void setDebitCardFlag(int debitCardFlag) { this.debitCardFlag = debitCardFlag; }
    public int getSmsAlertFlag() { return smsAlertFlag; }
    public void setSmsAlertFlag(int smsAlertFlag) { this.smsAlertFlag = smsAlertFlag; }
    public int getEmailAlertFlag() { return emailAlertFlag; }
    public void setEmailAlertFlag(int emailAlertFlag) { this.emailAlertFlag = emailAlertFlag; }
    public int getEstatementFlag() { return estatementFlag; }
    public void setEstatementFlag(int estatementFlag) { this.estatementFlag = estatementFlag; }
    public int getChqBookFlag() { return chqBookFlag; }
    public void setChqBookFlag(int chqBookFlag) { this.chqBookFlag = chqBookFlag; }
    public int getPositivPayFlag() { return positivPayFlag; }
    public void setPositivPayFlag(int positivPayFlag) { this.positivPayFlag = positivPayFlag; }
    /**
     * The getters for both lists return the stored list itself, so a caller adding to the result
     * changes this record and what toJson writes next.
     */
    public List<NomineeInfoUploadRequest> getCustomerNominee() { return customerNominee; }
    /**
     * The setter keeps the caller's list reference. Passing null replaces the empty default, and
     * toJson then leaves the customerNominee key out, because Gson skips null fields by default.
     */
    public void setCustomerNominee(List<NomineeInfoUploadRequest> customerNominee) { this.customerNominee = customerNominee; }
    public List<Object> getCustomerBenifOwner() { return customerBenifOwner; }
    public void setCustomerBenifOwner(List<Object> customerBenifOwner) { this.customerBenifOwner = customerBenifOwner; }

    /**
     * Builds a new Gson with default settings on each call and serialises all non-transient fields
     * by name. Null fields are skipped, which is why the empty-string and empty-list defaults keep
     * every key present in the output.
     */
    public String toJson() { return new Gson().toJson(this); }
}
