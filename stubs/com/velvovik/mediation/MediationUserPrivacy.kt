// Stand-in for the mediation SDK's privacy settings; null means unknown.
package com.velvovik.mediation

class MediationUserPrivacy(val consents: Map<Int, Boolean>, val isOptOutSaleUS: Boolean?, val isAppliesCOPPA: Boolean?) {
    fun hasConsent(vendorId: Int) = consents[vendorId]
}
