package bd.com.leads.verifid.models;

/**
 * Share of the progress bar (in percent) each step adds once done; together they make 100.
 */
public enum ProgressWeights {
    RISK_GRADING(10),
    MOBILE_NO_VERIFICATION(10),
    NID_PHOTO_UPLOAD(15),
    CUST_PHOTO_UPLOAD(10),
    ADD_ADDITIONAL_INFORMATION(10),
    SAVE_SCHEME_INFO(5),
    ADD_NOMINEE(10),
    EMAIL_VERIFICATION(10),
    UPLOAD_SIGNATURE(10),
    ADDITIONAL_INFO_EXT(5),
    UPLOAD_DOCUMENTS(5);

    private final double weight;

    ProgressWeights(double weight) { this.weight = weight; }

    public double getWeight() { return weight; }
}
