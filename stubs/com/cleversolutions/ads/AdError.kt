// Stand-in for the mediation SDK's error.
package com.cleversolutions.ads

data class AdError(val code: Int, val message: String?)
