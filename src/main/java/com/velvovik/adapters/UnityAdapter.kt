/*
 * Connects the Unity Ads SDK to the mediation layer. initAds checks device support, applies debug
 * mode and privacy settings, commits mediation metadata, and then starts UnityAds.initialize with
 * this adapter as the listener. The listener callbacks report the outcome through the inherited
 * initRequest. collectSignals maps the mediation ad format to a Unity token request, and loadAd
 * hands out banner or fullscreen loaders. Privacy changes are written as Unity MetaData through
 * setMetaData, which commits them one at a time under lock.
 */
package com.velvovik.adapters

import android.content.Context
import android.util.Log
import androidx.annotation.MainThread
import com.velvovik.adapters.unity.UnityBannerAdLoader
import com.velvovik.adapters.unity.UnityFullscreenAdLoader
import com.velvovik.adapters.unity.UnityTokenListener
import com.velvovik.internal.CASUtils
import com.velvovik.mediation.MediationUserPrivacy
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import com.unity3d.ads.AdFormat
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.TokenConfiguration
import com.unity3d.ads.UnityAds
import com.unity3d.ads.metadata.MediationMetaData
import com.unity3d.ads.metadata.MetaData
import com.unity3d.services.ads.adunit.AdUnitActivity

class UnityAdapter : MediationAdapterBase(), IUnityAdsInitializationListener {

    /**
     * Guards setMetaData so that concurrent privacy updates each build and commit their own
     * MetaData object one after another.
     */
    private val lock = Any()

    override val sdkVersion: String
        get() = UnityAds.getVersion()

    override val minSDKVersion: String?
        get() = "4.16.5"

    override val adapterVersion: String
        get() = "4.16.5.0"

    override val activityClass: Class<*>
        get() = AdUnitActivity::class.java

    override fun supportBidding(): Int = 14375

    override val isInitialized: Boolean
        get() = UnityAds.isInitialized()

    @MainThread
    override fun initAds(request: MediationInitAdRequest) {
        // A null app ID stops initialization here, before any Unity call is made.
        val appId = request.requireAppID() ?: return
        if (!UnityAds.isSupported()) {
            return request.onFailure(AdError(2, "Not supported on device"))
        }
        val context = contextService.application

        // Debug mode and privacy metadata are applied before initialize is called at the end, so
        // they are already set when the SDK starts.
        UnityAds.setDebugMode(request.isDebugLogsEnabled)

        // Privacy settings
        onUserPrivacyChanged(request.privacy)

        // Mediation Info
        try {
            // Each value prefers a request parameter and otherwise falls back to "CAS", the CAS
            // SDK version, or this adapter's adapterVersion. A failure here is logged as a warning
            // and does not stop initialization.
            val metaData = MediationMetaData(context)
            metaData.setName(
                request.getStrParameter("cas_mediation")
                    ?: "CAS"
            )
            metaData.setVersion(
                request.getStrParameter("cas_mediation_sdk_ver")
                    ?: CAS.getSDKVersion()
            )
            metaData["adapter_version"] = request.getStrParameter("cas_mediation_ver")
                ?: adapterVersion
            metaData.commit()
        } catch (e: Throwable) {
            CASUtils.print(this, Log.WARN, ": Commit Mediation data ${Log.getStackTraceString(e)}")
        }
        // Passing this as the listener means the result arrives in onInitializationComplete or
        // onInitializationFailed.
        UnityAds.initialize(context, appId, request.isTestRequest, this)
    }

    override fun onInitializationComplete() {
        initRequest.onSuccess()
    }

    override fun onInitializationFailed(
        error: UnityAds.UnityAdsInitializationError?, message: String?
    ) {
        // INVALID_ARGUMENT maps to code 10, and every other error, including null, maps to code 0;
        // both keep Unity's message.
        initRequest.onFailure(
            if (error == UnityAds.UnityAdsInitializationError.INVALID_ARGUMENT)
                AdError(10, message)
            else AdError(0, message)
        )
    }

    override fun collectSignals(request: MediationAdSignalRequest) {
        val callback = UnityTokenListener(request)
        val format: AdFormat
        // Any ad view format asks for a banner token. Interstitial and rewarded get their own
        // format. Any other format falls through to getToken without a TokenConfiguration.
        if (request.format.isAdView) {
            format = AdFormat.BANNER
        } else {
            when (request.format) {
                com.velvovik.sdk.AdFormat.INTERSTITIAL -> format = AdFormat.INTERSTITIAL
                com.velvovik.sdk.AdFormat.REWARDED -> format = AdFormat.REWARDED
                else -> return UnityAds.getToken(callback)
            }
        }
        UnityAds.getToken(TokenConfiguration(format), callback)
    }

    /**
     * A banner shorter than 50 in height goes to the base implementation, so height 32 uses super
     * while 50 or more gets a new UnityBannerAdLoader.
     */
    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? =
        if (request.adSize.height < 50) super.loadAd(request)
        else UnityBannerAdLoader()

    /**
     * Interstitial and rewarded requests share the fullscreen loader, with a new instance for each
     * request.
     */
    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? =
        UnityFullscreenAdLoader()

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? =
        UnityFullscreenAdLoader()

    /**
     * Only non-null privacy values are written. US sale opt-out is inverted, so isOptOutSaleUS
     * true writes privacy.consent false.
     */
    override fun onUserPrivacyChanged(privacy: MediationUserPrivacy) {
        val context = contextService.context

        privacy.hasConsent(4)?.let {
            setMetaData(context, "gdpr.consent", it)
        }
        privacy.isOptOutSaleUS?.let {
            setMetaData(context, "privacy.consent", !it)
        }
        privacy.isAppliesCOPPA?.let {
            setMetaData(context, "user.nonbehavioral", it)
        }
    }

    private fun setMetaData(context: Context, key: String, value: Any) {
        try {
            synchronized(lock) {
                val metaData = MetaData(context)
                metaData.set(key, value)
                // The COPPA key is committed together with mode "mixed" in the same MetaData.
                if (key == "user.nonbehavioral") {
                    metaData.set("mode", "mixed")
                }
                metaData.commit()
            }
        } catch (e: Throwable) {
            // Any throwable is logged as a warning and swallowed, so a failed metadata commit
            // never reaches the caller.
            CASUtils.print(this, Log.WARN, ": Commit Meta data ${Log.getStackTraceString(e)}")
        }
    }
}
