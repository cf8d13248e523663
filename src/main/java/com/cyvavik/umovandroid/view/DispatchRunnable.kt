/*
 * One Runnable type whose run behaviour is chosen by kind, with target and payload cast to the
 * types that branch expects. Kind 0 passes the payload to
 * ActivityCameraOverlay.onCameraProviderReady. Any kind above 4 takes the last branch. Mismatched
 * target or payload types throw ClassCastException when run.
 */
package com.cyvavik.umovandroid.view

import android.graphics.SurfaceTexture
import android.view.Surface

import com.sendbird.uikit.internal.ui.widgets.PagerRecyclerView

import d0.h1_2

import java.util.ArrayList
import java.util.Objects

import app.ui.callback.p_2

import app.collections.d2_2

import t0.h_2

import w.h2_2
import w.k2_2
import w.u_2

class DispatchRunnable(val kind: Int, val target: Any?, val payload: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                (target as ActivityCameraOverlay).onCameraProviderReady(payload as n0.b_2<*>)
            }
            // The payload's y flag is cleared in finally, so it resets whether the task succeeds
            // or throws.
            1 -> {
                val task = target as p_2
                val pager = payload as PagerRecyclerView.b_2
                val inProgress = pager.y
                try {
                    task.a()
                } catch (e: Exception) {
                    // failures are ignored; the flag is always reset
                } finally {
                    inProgress.set(false)
                }
            }
            2 -> {
                (target as d2_2).h(payload as String?)
            }
            3 -> {
                // Increments the processor's i counter, builds a SurfaceTexture on texture name
                // renderer.m sized to the request's resolution, and hands a Surface over it to the
                // request. The frame listener is registered last, after the surface has been
                // handed over.
                val processor = target as h_2
                val request = payload as h1_2
                processor.i++
                val renderer = processor.a
                v0.d_2.d(renderer.a, true)
                v0.d_2.c(renderer.c)
                val surfaceTexture = SurfaceTexture(renderer.m)
                val resolution = request.b
                surfaceTexture.setDefaultBufferSize(resolution.width, resolution.height)
                val surface = Surface(surfaceTexture)
                val executor = processor.c
                request.b(executor, ld.d_2(processor, request))
                request.a(surface, executor, t0.e_2(processor, request, surfaceTexture, surface))
                surfaceTexture.setOnFrameAvailableListener(processor, processor.d)
            }
            4 -> {
                val session = target as u_2
                val requests = payload as ArrayList<Any>
                val tracker = session.z_3
                // tracker.l() runs in finally, so it is called even when K throws.
                try {
                    session.K(requests)
                } finally {
                    tracker.l()
                }
            }
            else -> {
                val sessionImpl = target as k2_2
                val syncSession = payload as h2_2
                // Throws NullPointerException before r is called if f is null.
                Objects.requireNonNull(sessionImpl.f)
                sessionImpl.f.r(syncSession)
            }
        }
    }
}
