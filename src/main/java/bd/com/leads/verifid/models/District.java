package bd.com.leads.verifid.models;

/**
 * A district of a division; the spinners' placeholder has id 0. Shown by name.
 */
public class District {
    private Long id;
    private String name;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
