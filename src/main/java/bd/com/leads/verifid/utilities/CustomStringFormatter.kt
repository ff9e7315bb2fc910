package bd.com.leads.verifid.utilities

/**
 * Reads back values the screens store joined into one string.
 */
class CustomStringFormatter {
    /**
     * The present address is kept as its parts joined with '#' ("L1#L2#L3#District").
     */
    fun decodePresentAddress(presentAddress: String): List<String> {
        return presentAddress.split("#")
    }
}
