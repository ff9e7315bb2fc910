package bd.com.leads.verifid.models;

/**
 * The product the customer picked, shared by the screens that follow the product list.
 */
public class ProductObject {
    public static String id;
    public static int productCode;
    public static int application_id;
    public static String serviceTypeId;
    public static String name;
    public static String productDesc;
    public static long amount_max;
    public static long amount_min;

    private ProductObject() {
    }
}
