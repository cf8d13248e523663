package com.cyvavik.umovandroid.androidservice

import android.content.Context
import android.graphics.Typeface
import android.hardware.camera2.CameraDevice
import android.os.Trace
import androidx.emoji2.text.g_2
import androidx.emoji2.text.h_2
import com.cyvavik.umovandroid.fragment.ITaskFragmentBehavior
import com.cyvavik.umovandroid.service.ExecutionStateService
import connection.k_2
import p2.f_2
import r1.o_2
import w.u_2
import x1.m_2

/**
 * Runs one of several jobs chosen by taskType. The target must match the cast for that type,
 * otherwise it throws ClassCastException; a null target throws at the !! cast.
 */
class TaskRunnable(val taskType: Int, val target: Any?) : Runnable {
    override fun run() {
        when (taskType) {
            0 -> GpsTrackingService.runStartProviderUpdates(target as GpsTrackingService)
            1 -> (target as ExecutionStateService?)!!.loadExecutionState()
            2 -> {
                val connectionManager = target as k_2?
                val state = connectionManager!!.j.get()
                state.n(connectionManager)
            }
            3 -> {

                val stateCallback = target as u_2.c_2?
                // Only proceed while the camera is still in the OPENED state.
                if (stateCallback!!.`this$0`.w_3 == u_2.f_2.OPENED) {
                    stateCallback.`this$0`.F()
                }
            }
            4 -> {
                val fontLoaderTask = target as g_2.b_2?
                synchronized(fontLoaderTask!!.d) {
                    if (fontLoaderTask.h == null) {
                        return
                    }
                }
                // Builds the emoji typeface from the fetched font and reports the result to the callback.
                try {
                    val fontInfo: m_2 = fontLoaderTask.d()
                    val resultCode = fontInfo.f
                    if (resultCode == 2) {
                        synchronized(fontLoaderTask.d) {}
                    }
                    // Any non-zero result, including 2, throws and is reported to the callback's
                    // error path below.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    val metadataRepo: h_2 = try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val context: Context = fontLoaderTask.a
                        val fontInfos = arrayOf(fontInfo)
                        Trace.beginSection(r3.a_2.d("TypefaceCompat.createFromFontInfo"))
                        // Every Trace.beginSection is closed in a finally block, so nested
                        // sections unwind even when typeface creation throws.
                        val typeface: Typeface? = try {
                            r1.g_2.a.b(context, fontInfos, 0)
                        } finally {
                            Trace.endSection()
                        }
                        val buffer = o_2.e(fontLoaderTask.a, fontInfo.a)
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            h_2(typeface, f_2.a(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // The callback is read under the lock because it can be cleared concurrently;
                    // if it is null, the result is dropped.
                    synchronized(fontLoaderTask.d) {
                        fontLoaderTask.h?.b(metadataRepo)
                    }
                    // b() runs on both the success and failure paths.
                    fontLoaderTask.b()
                } catch (error: Throwable) {
                    synchronized(fontLoaderTask.d) {
                        fontLoaderTask.h?.a(error)
                    }
                    fontLoaderTask.b()
                }
            }
            5 -> (target as ITaskFragmentBehavior?)!!.closeAndClearSearch()
            else -> (target as CameraDevice?)!!.close()
        }
    }
}
