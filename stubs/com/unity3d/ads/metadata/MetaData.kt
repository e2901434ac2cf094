// Stand-in for the Unity Ads SDK's metadata, committed to the app's SharedPreferences.
package com.unity3d.ads.metadata

import android.content.Context

open class MetaData(context: Context) {
    private val editor = context.getSharedPreferences("unityads", 0).edit()

    operator fun set(key: String, value: Any?) { editor.putString(key, "$value") }

    fun commit() = editor.apply()
}

class MediationMetaData(context: Context) : MetaData(context) {
    fun setName(name: String) = set("mediation.name", name)
    fun setVersion(version: String) = set("mediation.version", version)
}
