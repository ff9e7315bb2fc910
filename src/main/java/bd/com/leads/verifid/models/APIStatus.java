package bd.com.leads.verifid.models;

/**
 * Outcome the eKYC server gives in every reply; read by name from the JSON.
 */
public enum APIStatus {
    OK,
    FAILED
}
