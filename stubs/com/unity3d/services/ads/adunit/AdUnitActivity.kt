// Stand-in for the Unity Ads SDK's full-screen activity.
package com.unity3d.services.ads.adunit

class AdUnitActivity : android.app.Activity()
