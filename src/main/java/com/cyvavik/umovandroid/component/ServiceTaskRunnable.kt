package com.cyvavik.umovandroid.component

import com.cyvavik.umovandroid.service.googlePlayServices.GpsExecutionGooglePlayServicesProvider

/**
 * Runs one of several jobs chosen by taskType; the target must match the cast for that type.
 * Type 3 fires the timeout of a GpsExecutionGooglePlayServicesProvider; any other type does
 * nothing.
 */
class ServiceTaskRunnable(val taskType: Int, val target: Any?) : Runnable {
    override fun run() {
        when (taskType) {
            3 -> GpsExecutionGooglePlayServicesProvider.onTimeOutFired(
                target as GpsExecutionGooglePlayServicesProvider
            )
        }
    }
}
