/*
 * Connects Unity Ads callbacks to mediation requests. A token callback answers a signal request
 * with the token or an error. The loaders store the request, start a Unity load and then answer
 * the request from the load callbacks, so load must run before any callback.
 */
package com.velvovik.adapters.unity

import com.cleversolutions.ads.AdError
import com.unity3d.ads.BannerView
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsTokenListener
import com.unity3d.ads.UnityAds
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdRequest
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationBannerAdRequest

class UnityTokenListener(private val request: MediationAdSignalRequest) : IUnityAdsTokenListener {

    override fun onUnityAdsTokenReady(token: String?) =
        if (token == null) request.onFailure(AdError(0, "No token")) else request.onSuccess(token)
}

open class UnityFullscreenAdLoader : MediationAdLoader, IUnityAdsLoadListener {

    protected lateinit var request: MediationAdRequest

    override fun load(request: MediationAdRequest) {
        this.request = request
        UnityAds.load(request.placementId, this)
    }

    override fun onUnityAdsAdLoaded() = request.onSuccess()

    /**
     * Unity gives only a message, so every load failure carries code 0.
     */
    override fun onUnityAdsFailedToLoad(message: String) = request.onFailure(AdError(0, message))
}

class UnityBannerAdLoader : UnityFullscreenAdLoader() {

    /**
     * Kept so that the success callback can return the banner itself as the result instead of
     * true; failure handling is inherited unchanged.
     */
    private lateinit var view: BannerView

    override fun load(request: MediationAdRequest) {
        this.request = request
        view = BannerView((request as MediationBannerAdRequest).context, request.placementId, request.adSize)
        view.load(this)
    }

    override fun onUnityAdsAdLoaded() = request.onSuccess(view)
}
