/*
 * Holds a list of CusAddInfoDtls entries. The list starts as an empty ArrayList, so the getter
 * returns an empty list, not null, until the setter replaces it.
 */
package bd.com.leads.verifid.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The additional answers sent together.
 */
public class ParamListOtherBanks {
    private List<CusAddInfoDtls> paramCusAddInfoDtlsJson = new ArrayList<>();

    public List<CusAddInfoDtls> getParamCusAddInfoDtlsJson() { return paramCusAddInfoDtlsJson; }
    public void setParamCusAddInfoDtlsJson(List<CusAddInfoDtls> paramCusAddInfoDtlsJson) { this.paramCusAddInfoDtlsJson = paramCusAddInfoDtlsJson; }
}
