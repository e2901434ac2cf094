// Stand-in for the mediation SDK's log helper.
package com.velvovik.internal

object CASUtils {
    fun print(source: Any, priority: Int, message: String) = android.util.Log.println(priority, source.javaClass.simpleName, message)
}
