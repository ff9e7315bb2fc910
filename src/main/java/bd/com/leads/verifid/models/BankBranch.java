package bd.com.leads.verifid.models;

/**
 * A branch of this bank, or another bank / its branch (loan and BO screens). Shown by name.
 */
public class BankBranch {
    private String id;
    private String name;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
