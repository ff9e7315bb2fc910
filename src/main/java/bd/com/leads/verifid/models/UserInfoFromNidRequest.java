package bd.com.leads.verifid.models;

/**
 * What the NID gave: number, birth date (yyyy-MM-dd, optionally with a T time) and English name.
 */
public class UserInfoFromNidRequest {
    private String nid_no = "";
    private String date_of_birth = "";
    private String name_en = "";

    public String getNid_no() { return nid_no; }
    public void setNid_no(String nid_no) { this.nid_no = nid_no; }
    public String getDate_of_birth() { return date_of_birth; }
    public void setDate_of_birth(String date_of_birth) { this.date_of_birth = date_of_birth; }
    public String getName_en() { return name_en; }
    public void setName_en(String name_en) { this.name_en = name_en; }
}
