package bd.com.leads.verifid.models;

/**
 * A religion option; id is numeric text (the record keeps it as an int). Shown by name.
 */
public class Religion {
    private String id;
    private String name;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
