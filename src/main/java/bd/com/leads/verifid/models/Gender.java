package bd.com.leads.verifid.models;

/**
 * A gender option; id is the code kept in the customer record (M, F, T). Shown by name.
 */
public class Gender {
    private String id;
    private String name;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
