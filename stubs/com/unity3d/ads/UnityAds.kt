// Stand-in for the Unity Ads SDK; its answers come from the input.
package com.unity3d.ads

import android.content.Context
import android.util.Size
import android.widget.FrameLayout

enum class AdFormat { BANNER, INTERSTITIAL, REWARDED }

class TokenConfiguration(val adFormat: AdFormat)

interface IUnityAdsInitializationListener {
    fun onInitializationComplete()
    fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError?, message: String?)
}

interface IUnityAdsTokenListener { fun onUnityAdsTokenReady(token: String?) }

interface IUnityAdsLoadListener { fun onUnityAdsAdLoaded(); fun onUnityAdsFailedToLoad(message: String) }

object UnityAds {
    enum class UnityAdsInitializationError { INVALID_ARGUMENT }

    private var gameId: String? = null

    fun getVersion() = "4.16.5"
    fun isInitialized() = gameId != null
    fun isSupported() = true
    /**
     * This stub has an empty body, whereas the real UnityAds.setDebugMode turns on the SDK's debug
     * logging.
     */
    fun setDebugMode(debugMode: Boolean) {}

    fun initialize(context: Context, gameId: String, testMode: Boolean, listener: IUnityAdsInitializationListener) {
        this.gameId = gameId.takeIf { it.toLongOrNull() != null }
        if (isInitialized()) listener.onInitializationComplete()
        else listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "Bad game ID")
    }

    /**
     * This stub hands back the game ID as the token, whereas the real SDK returns its own bidding
     * token.
     */
    fun getToken(listener: IUnityAdsTokenListener) = listener.onUnityAdsTokenReady(gameId)

    fun getToken(configuration: TokenConfiguration, listener: IUnityAdsTokenListener) =
        listener.onUnityAdsTokenReady(gameId?.plus(":${configuration.adFormat}"))

    fun load(placementId: String, listener: IUnityAdsLoadListener) =
        if (isInitialized() && placementId.isNotEmpty()) listener.onUnityAdsAdLoaded()
        else listener.onUnityAdsFailedToLoad("No ad")
}

class BannerView(context: Context, val placementId: String, val size: Size) : FrameLayout(context) {
    fun load(listener: IUnityAdsLoadListener) = UnityAds.load(placementId, listener)
}
