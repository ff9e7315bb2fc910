/*
 * Holds app-wide mutable state: a terms-agreement flag and shared model instances for other-bank
 * parameters and additional customer info.
 */
package bd.com.leads.verifid

import bd.com.leads.verifid.models.CusAddInfoDtls
import bd.com.leads.verifid.models.ParamListOtherBanks

var agreeTermsConds = false
var gParamListOtherBanks = ParamListOtherBanks()
var gCusAddInfoDtlsMSS = CusAddInfoDtls()
var gCusAddInfoDtlsTenor = CusAddInfoDtls()
var gCusAddInfoDtlsMI = CusAddInfoDtls()
