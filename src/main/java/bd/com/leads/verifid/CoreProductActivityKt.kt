@file:JvmName("CoreProductActivityKt")

package bd.com.leads.verifid

/**
 * Top-level so every screen shares it; "C" holds until CoreProductActivity reads BANK_MODEL.
 */
var productServiceTypeId = "C"
