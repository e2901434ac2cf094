// Stand-in for the mediation SDK that loads the adapter.
package com.velvovik.mediation.core

import android.content.Context
import android.util.Size
import com.cleversolutions.ads.AdError
import com.velvovik.mediation.MediationUserPrivacy
import com.velvovik.sdk.AdFormat

abstract class MediationAdapterBase {
    lateinit var contextService: ContextService
    lateinit var initRequest: MediationInitAdRequest
    abstract val sdkVersion: String
    abstract val minSDKVersion: String?
    abstract val adapterVersion: String
    abstract val activityClass: Class<*>
    abstract val isInitialized: Boolean
    abstract fun supportBidding(): Int
    abstract fun initAds(request: MediationInitAdRequest)
    abstract fun collectSignals(request: MediationAdSignalRequest)
    abstract fun onUserPrivacyChanged(privacy: MediationUserPrivacy)
    open fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? = null
    open fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? = null
    open fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? = null
}

class ContextService(val application: Context, val context: Context = application)

interface MediationAdLoader { fun load(request: MediationAdRequest) }

open class MediationAdRequest(val placementId: String = "") {
    var answer: Any? = null
    fun onSuccess(result: Any = true) { answer = result }
    fun onFailure(error: AdError) { answer = error }
}

class MediationInitAdRequest(private val parameters: Map<String, String>, val privacy: MediationUserPrivacy) : MediationAdRequest() {
    val isDebugLogsEnabled = false
    val isTestRequest = true
    fun getStrParameter(key: String) = parameters[key]
    fun requireAppID() = parameters["app_id"]?.ifEmpty { null } ?: null.also { onFailure(AdError(1, "No app_id")) }
}

class MediationAdSignalRequest(val format: AdFormat) : MediationAdRequest()

class MediationBannerAdRequest(placementId: String, val adSize: Size, val context: Context) : MediationAdRequest(placementId)

class MediationInterstitialAdRequest(placementId: String) : MediationAdRequest(placementId)

class MediationRewardedAdRequest(placementId: String) : MediationAdRequest(placementId)
