package bd.com.leads.verifid.models;

/**
 * A net worth range; id is numeric text. Shown by name.
 */
public class KycNetWorth {
    private String id;
    private String name;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
