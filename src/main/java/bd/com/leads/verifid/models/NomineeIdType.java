package bd.com.leads.verifid.models;

/**
 * A nominee identity document type; id is numeric text. Shown by name.
 */
public class NomineeIdType {
    private String id;
    private String name;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
