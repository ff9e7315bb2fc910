/*
 * Plain holder for one product: its string id, product and application codes, service type, name,
 * description and a minimum and maximum amount. Access is only through getters and setters.
 */
package bd.com.leads.verifid.models;

/**
 * A product offered for onboarding; shown by name.
 */
public class Product {
    private String id;
    private int productCode;
    private int application_id;
    private String serviceTypeId;
    private String name;
    private String productDesc;
    /**
     * Both amount bounds are longs that start at 0. Nothing here checks that amount_min stays at
     * or below amount_max.
     */
    private long amount_max;
    private long amount_min;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getProductCode() { return productCode; }
    public void setProductCode(int productCode) { this.productCode = productCode; }
    public int getApplication_id() { return application_id; }
    public void setApplication_id(int application_id) { this.application_id = application_id; }
    public String getServiceTypeId() { return serviceTypeId; }
    public void setServiceTypeId(String serviceTypeId) { this.serviceTypeId = serviceTypeId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getProductDesc() { return productDesc; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public long getAmount_max() { return amount_max; }
    public void setAmount_max(long amount_max) { this.amount_max = amount_max; }
    public long getAmount_min() { return amount_min; }
    public void setAmount_min(long amount_min) { this.amount_min = amount_min; }

    /**
     * Any code that shows this object through toString, such as a list adapter, displays the name.
     * Until setName is called this returns null.
     */
    @Override
    public String toString() { return name; }
}
