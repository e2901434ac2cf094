// Stand-in for the mediation SDK's ad formats.
package com.velvovik.sdk

enum class AdFormat(val isAdView: Boolean = false) { BANNER(true), MREC(true), INTERSTITIAL, REWARDED, NATIVE }
