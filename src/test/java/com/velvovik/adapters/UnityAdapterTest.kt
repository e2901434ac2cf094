/*
 * Robolectric tests run the Unity adapter against the stubbed SDKs and check each request's answer
 * field, which onSuccess or onFailure sets. start builds and initializes an adapter for one app
 * ID. code reduces an AdError to its code, so errors and plain results compare in one list.
 */
package com.velvovik.adapters

import android.util.Size
import com.cleversolutions.ads.AdError
import com.unity3d.ads.BannerView
import com.velvovik.mediation.*
import com.velvovik.mediation.core.*
import com.velvovik.sdk.AdFormat
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication

fun start(appId: String) = UnityAdapter().apply {
    contextService = ContextService(getApplication())
    initRequest = MediationInitAdRequest(mapOf("app_id" to appId), MediationUserPrivacy(mapOf(4 to true), true, true))
    initAds(initRequest)
}

/**
 * A null loader skips loading, so a request that gets no loader returns its initial null answer.
 */
fun MediationAdRequest.loadWith(loader: MediationAdLoader?) = loader?.load(this).let { answer }

fun code(answer: Any?) = (answer as? AdError)?.code ?: answer

@RunWith(RobolectricTestRunner::class)
class UnityAdapterTest {
    @Test
    fun initAppliesPrivacy() {
        start("1234").onUserPrivacyChanged(MediationUserPrivacy(emptyMap(), null, null))
        val keys = listOf("gdpr.consent", "privacy.consent", "user.nonbehavioral", "mode", "mediation.name")
        assertEquals(listOf("true", "false", "true", "mixed", "CAS"), keys.map { getApplication().getSharedPreferences("unityads", 0).getString(it, null) })
        // An empty ID makes requireAppID fail with code 1, while "abc" passes that check but is
        // rejected by the stub's initialize because it is not numeric.
        assertEquals(listOf(true, 10, 1), listOf("1234", "abc", "").map { code(start(it).initRequest.answer) })
    }

    @Test
    fun collectSignals() {
        val tokens = AdFormat.values().map { MediationAdSignalRequest(it).apply(start("1234")::collectSignals).answer }
        // The stub appends the format to the game ID, so MREC shows up as BANNER, and NATIVE,
        // which has no suffix, came through the getToken call that takes no configuration.
        assertEquals(listOf("1234:BANNER", "1234:BANNER", "1234:INTERSTITIAL", "1234:REWARDED", "1234"), tokens)
        assertEquals(0, code(MediationAdSignalRequest(AdFormat.NATIVE).apply(start("abc")::collectSignals).answer))
    }

    @Test
    fun loadAds() = with(start("1234")) {
        assertNull(loadAd(MediationBannerAdRequest("banner", Size(320, 32), getApplication())))
        val banner = MediationBannerAdRequest("banner", Size(320, 50), getApplication())
        assertEquals(50, (banner.loadWith(loadAd(banner)) as BannerView).size.height)
        val video = MediationInterstitialAdRequest("video")
        val rewarded = MediationRewardedAdRequest("")
        // "video" loads and gives true, while the empty placement makes the stub's load fail,
        // which the loader reports as code 0.
        assertEquals(listOf(true, 0), listOf(video.loadWith(loadAd(video)), code(rewarded.loadWith(loadAd(rewarded)))))
    }
}

@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val adapter = start(System.getProperty("appId"))
        val request = MediationInterstitialAdRequest(System.getProperty("placement"))
        println("init: ${adapter.initRequest.answer}, interstitial: ${request.loadWith(adapter.loadAd(request))}")
    }
}
