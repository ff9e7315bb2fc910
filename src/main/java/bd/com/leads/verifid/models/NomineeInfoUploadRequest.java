/*
 * Mutable record of one nominee: identity, birth data, parents' names in En and Bn variants,
 * addresses, location codes and photo. Text fields start empty and numeric fields start at 0, so
 * an unset field reads as "" or 0. The class stores each value as given and checks none of them,
 * not even that birthdate and age agree.
 */
package bd.com.leads.verifid.models;

/**
 * A nominee (or guarantor) of the customer. nomineePhoto is the photo as Base64 when the
 * server sends a stored nominee back.
 */
public class NomineeInfoUploadRequest {
    /**
     * Zero until set, and nothing here keeps it unique across nominees.
     */
    private int nomineeNo;
    private String nomineeName = "";
    /**
     * An int, while NomineeIdType.id is numeric text, so a chosen type's id must be parsed before
     * it can be stored here.
     */
    private int nomineeIdType;
    private String nomineeIdNo = "";
    private String birthdate = "";
    /**
     * Text such as the Gender codes M, F or T. NomineeRelations.getGender gives a spinner position
     * instead: for example, FATHER yields 1, the position of M, so a position has to be mapped to
     * its code before it is stored here.
     */
    private String gender = "";
    private int religion;
    private String relation = "";
    private int age;
    /**
     * A double with no range check, and nothing here makes the shares of several nominees add up
     * to 100.
     */
    private double sharePercent;
    private String motherNameEn = "";
    private String motherNameBn = "";
    private String fatherNameEn = "";
    private String fatherNameBn = "";
    private String presentAddressEn = "";
    private String presentAddressBn = "";
    /**
     * A single field, while the present address comes in En and Bn variants.
     */
    private String permanentAddress = "";
    private String country = "";
    /**
     * These long ids match the Long ids of Division and District. Since 0 is the spinners'
     * placeholder id, an unset value reads the same as "nothing chosen".
     */
    private long division;
    private long district;
    private long subdistrict;
    private long thana;
    private String zipCode = "";
    private String otherInfo = "";
    /**
     * The photo's file name, kept apart from nomineePhoto, which per the class comment holds the
     * image itself as Base64 when the server sends it.
     */
    private String nomineePhotoFileName = "";
    private String nomineePhoto = "";
    /**
     * Its accessors are isNomPhotoExist and setNomPhotoExist, so a bean-style mapper sees a
     * property named nomPhotoExist, not isNomPhotoExist.
     */
    private boolean isNomPhotoExist;

    public int getNomineeNo() { return nomineeNo; }
    public void setNomineeNo(int nomineeNo) { this.nomineeNo = nomineeNo; }
    public String getNomineeName() { return nomineeName; }
    public void setNomineeName(String nomineeName) { this.nomineeName = nomineeName; }
    public int getNomineeIdType() { return nomineeIdType; }
    public void setNomineeIdType(int nomineeIdType) { this.nomineeIdType = nomineeIdType; }
    public String getNomineeIdNo() { return nomineeIdNo; }
    public void setNomineeIdNo(String nomineeIdNo) { this.nomineeIdNo = nomineeIdNo; }
    public String getBirthdate() { return birthdate; }
    public void setBirthdate(String birthdate) { this.birthdate = birthdate; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public int getReligion() { return religion; }
    public void setReligion(int religion) { this.religion = religion; }
    public String getRelation() { return relation; }
    public void setRelation(String relation) { this.relation = relation; }
    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }
    public double getSharePercent() { return sharePercent; }
    public void setSharePercent(double sharePercent) { this.sharePercent = sharePercent; }
    public String getMotherNameEn() { return motherNameEn; }
    public void setMotherNameEn(String motherNameEn) { this.motherNameEn = motherNameEn; }
    public String getMotherNameBn() { return motherNameBn; }
    public void setMotherNameBn(String motherNameBn) { this.motherNameBn = motherNameBn; }
    public String getFatherNameEn() { return fatherNameEn; }
    public void setFatherNameEn(String fatherNameEn) { this.fatherNameEn = fatherNameEn; }
    public String getFatherNameBn() { return fatherNameBn; }
    public void setFatherNameBn(String fatherNameBn) { this.fatherNameBn = fatherNameBn; }
    public String getPresentAddressEn() { return presentAddressEn; }
    public void setPresentAddressEn(String presentAddressEn) { this.presentAddressEn = presentAddressEn; }
    public String getPresentAddressBn() { return presentAddressBn; }
    public void setPresentAddressBn(String presentAddressBn) { this.presentAddressBn = presentAddressBn; }
    public String getPermanentAddress() { return permanentAddress; }
    public void setPermanentAddress(String permanentAddress) { this.permanentAddress = permanentAddress; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public long getDivision() { return division; }
    public void setDivision(long division) { this.division = division; }
    public long getDistrict() { return district; }
    public void setDistrict(long district) { this.district = district; }
    public long getSubdistrict() { return subdistrict; }
    public void setSubdistrict(long subdistrict) { this.subdistrict = subdistrict; }
    public long getThana() { return thana; }
    public void setThana(long thana) { this.thana = thana; }
    public String getZipCode() { return zipCode; }
    public void setZipCode(String zipCode) { this.zipCode = zipCode; }
    public String getOtherInfo() { return otherInfo; }
    public void setOtherInfo(String otherInfo) { this.otherInfo = otherInfo; }
    public String getNomineePhotoFileName() { return nomineePhotoFileName; }
    public void setNomineePhotoFileName(String nomineePhotoFileName) { this.nomineePhotoFileName = nomineePhotoFileName; }
    public String getNomineePhoto() { return nomineePhoto; }
    public void setNomineePhoto(String nomineePhoto) { this.nomineePhoto = nomineePhoto; }
    public boolean isNomPhotoExist() { return isNomPhotoExist; }
    public void setNomPhotoExist(boolean isNomPhotoExist) { this.isNomPhotoExist = isNomPhotoExist; }
}
