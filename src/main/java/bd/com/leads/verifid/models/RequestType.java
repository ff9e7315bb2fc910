package bd.com.leads.verifid.models;

/**
 * The onboarding steps. A code is both the step's id in a step sequence and the tracking status
 * the server keeps for a customer once that step is done (5 mobile no, 6 NID, 7 NID with the photo
 * and personal data from the NID server, 8 photo, 11 nominee, 15 signature). Codes are distinct.
 */
public enum RequestType {
    CUSTOMER_DECLARATION(4),
    MOBILE_NO_VERIFICATION(5),
    NID_PHOTO_UPLOAD(6),
    ADD_CUST_PERSONAL_INFO(7),
    CUST_PHOTO_UPLOAD(8),
    ADD_ADDITIONAL_INFORMATION(9),
    SCHEME_TIME_PRODUCT_DETAILS(10),
    ADD_NOMINEE(11),
    EMAIL_VERIFICATION(12),
    SERVICES_INFORMATION(13),
    ADDITIONAL_INFO_EXT(14),
    UPLOAD_SIGNATURE(15),
    UPLOAD_ADDITIONAL_DOCUMENTS(16),
    OPEN_ACCOUNT(17);

    private final int code;

    RequestType(int code) { this.code = code; }

    public int getCode() { return code; }
}
