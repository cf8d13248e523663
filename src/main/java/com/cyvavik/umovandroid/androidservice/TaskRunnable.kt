/*
 * Runs one deferred call chosen by taskType on target: 0 runs GPS provider updates, 1 loads
 * execution state, 5 closes and clears search, and any other value, including 2 to 4, closes a
 * CameraDevice.
 */
package com.cyvavik.umovandroid.androidservice

import android.hardware.camera2.CameraDevice
import com.cyvavik.umovandroid.fragment.ITaskFragmentBehavior
import com.cyvavik.umovandroid.service.ExecutionStateService

class TaskRunnable(val taskType: Int, val target: Any?) : Runnable {
    override fun run() {
        when (taskType) {
            0 -> (target as GpsTrackingService).runStartProviderUpdates()
            1 -> (target as ExecutionStateService?)!!.loadExecutionState()
            5 -> (target as ITaskFragmentBehavior?)!!.closeAndClearSearch()
            else -> (target as CameraDevice?)!!.close()
        }
    }
}
