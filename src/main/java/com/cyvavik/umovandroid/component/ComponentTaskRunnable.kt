/*
 * Runs one of six jobs chosen by taskType, casting target and argument to the types that case
 * expects, so a mismatched pair throws ClassCastException, or NullPointerException at the !!
 * operators. Type 0 shows a mandatory-field message on a TTComponent. Type 3 removes entries and
 * logs them as detached, then may close the camera. Type 4 rebuilds a camera id list and completes
 * argument with that list or with an error. Any other type passes a CameraCaptureSession to
 * onReady of target.a.
 */
package com.cyvavik.umovandroid.component

import android.hardware.camera2.CameraCaptureSession
import android.text.TextUtils
import android.util.Log
import b3.a_2
import d0.q_2
import d0.t0_2
import connection.k_2
import k0.r1_2
import k0.x1_2
import w.i0_2
import w.u_2

class ComponentTaskRunnable(val taskType: Int, val target: Any?, val argument: Any?) :
    Runnable {
    override fun run() {
        when (taskType) {
            0 -> TTComponent.showMandatoryFieldMessage(
                target as TTComponent,
                argument as String
            )
            1 -> {
                // The value read from j through get() receives both the connection manager and
                // argument; argument may be null.
                val connectionManager = target as k_2?
                val state = connectionManager!!.j.get()
                state.i(connectionManager, argument as wa.c_2?)
            }
            2 -> {
                // The listener is called only when transform.a.d() returns non-null, and it
                // receives that value's a field.
                val transform = target as r1_2?
                @Suppress("UNCHECKED_CAST")
                val changeListener = argument as x1_2.a_2<Any?>?
                val data = transform!!.a.d() as r1_2.a_2<*>?
                if (data != null) {
                    changeListener!!.a(data.a)
                }
            }
            3 -> {
                val cameraImpl = target as u_2?

                val newUseCasesCamera =
                    argument as ArrayList<*>

                // removedUseCases collects only ids that were actually present and removed; it
                // feeds the log line and decides whether anything further runs.
                val removedUseCases = ArrayList<String>()
                var haveAnalyzerOrFront = false

                // Each item must be a u_2.h_2. Items whose f() fails the a.e check are skipped:
                // with argument [A, B] and only A present, A is removed and "Use cases [A] now
                // DETACHED for camera" is logged.
                for (item in newUseCasesCamera) {
                    val useCaseInfo = item as u_2.h_2
                    if (cameraImpl!!.a.e(useCaseInfo.f())) {
                        cameraImpl.a.b.remove(useCaseInfo.f())
                        removedUseCases.add(useCaseInfo.f())
                        if (useCaseInfo.g() == t0_2::class.java) {
                            haveAnalyzerOrFront = true
                        }
                    }
                }
                // Only detach if it currently has any of the use cases.
                if (!removedUseCases.isEmpty()) {
                    cameraImpl!!.x(
                        "Use cases [" + TextUtils.join(
                            ", ",
                            removedUseCases
                        ) + "] now DETACHED for camera",
                        null
                    )


                    if (haveAnalyzerOrFront) {
                        // Throws IllegalStateException when a removed entry's g() was t0_2 and
                        // z_3.h is null.
                        checkNotNull(cameraImpl.z_3.h)
                    }

                    cameraImpl.t()

                    // If a.d() is empty after removal, the d flag of z_3.m is cleared and t(false)
                    // is called; otherwise P() runs before O().
                    if (cameraImpl.a.d().isEmpty()) {
                        val replies = cameraImpl.z_3
                        val cameraInfo = replies.m
                        val oldState = cameraInfo.d
                        cameraInfo.d = false
                        replies.t(false)
                    } else {
                        cameraImpl.P()
                        cameraImpl.O()
                    }

                    // When a.c() is empty the close path runs: l(), G() and s(false), then E is
                    // set from D() before the state branch.
                    if (cameraImpl.a.c().isEmpty()) {
                        cameraImpl.z_3.l()
                        cameraImpl.G()
                        cameraImpl.z_3.s(false)

                        cameraImpl.E = cameraImpl.D()

                        val oldState = u_2.f_2.CLOSING
                        cameraImpl.x("Closing camera.", null)

                        // Branches on the ordinal of the camera's internal state.
                        when (cameraImpl.w_3.ordinal) {
                            // Ordinals 3 and 4 pass whether C is null to a_2.o, then move to
                            // INITIALIZED.
                            3, 4 -> {
                                a_2.o(cameraImpl.C == null, null)
                                cameraImpl.H(
                                    u_2.f_2.INITIALIZED
                                )
                            }
                            6, 7, 8 -> {
                                // monitor is true when A.a() is true or when e0.a is non-null with
                                // its b flag false; e0.a() and the move to CLOSING run in both
                                // cases, and v() follows only when monitor is true.
                                var monitor =
                                    cameraImpl.A.a()
                                if (!monitor) {
                                    val task = cameraImpl.e0.a
                                    monitor = task != null && !task.b.get()
                                }
                                cameraImpl.e0.a()
                                cameraImpl.H(oldState)
                                if (monitor) {
                                    a_2.o(
                                        cameraImpl.I.isEmpty(),
                                        null
                                    )
                                    cameraImpl.v()
                                }
                            }
                            // Ordinals 9 and 10 move to CLOSING and call u().
                            9, 10 -> {
                                cameraImpl.H(oldState)
                                cameraImpl.u()
                            }
                            else -> {
                                // Any other ordinal leaves the state unchanged and only logs it.
                                cameraImpl.x(
                                    "close() ignored due to being in state: " + cameraImpl.w_3,
                                    null
                                )
                            }
                        }
                    } else {
                        // While a.c() is still non-empty the camera stays open: N() and G() run,
                        // and F() runs only in state OPENED.
                        cameraImpl.N()
                        cameraImpl.G()
                        if (cameraImpl.w_3 == u_2.f_2.OPENED) {
                            cameraImpl.F()
                        }
                    }
                }
            }
            4 -> {
                val cameraImpl = target as i0_2?

                @Suppress("UNCHECKED_CAST")
                val newUseCasesCamera =
                    argument as androidx.concurrent.futures.c_2.a_2<Any?>?

                try {
                    val cameraIds: Array<String> = cameraImpl!!.f.c()
                    // One q_2 is built per id, each wrapping a one-element list, so ids ["0", "1"]
                    // give two entries.
                    val cameraLists = ArrayList<q_2>(
                        cameraIds.size
                    )

                    val length: Int = cameraIds.size
                    for (i in 0 until length) {
                        val cameraList = arrayListOf(cameraIds[i])
                        cameraLists.add(q_2(cameraList, null))

                    }
                    Log.d(
                        "Camera2PresenceSrc",
                        "[FetchData] Refreshed camera list: " + cameraLists.joinToString()
                    )
                    // f receives the result before argument is completed, so it sees the list
                    // first; both are non-null here because the try began with cameraImpl!!.
                    cameraImpl.f(cameraLists, null)
                    newUseCasesCamera!!.a(cameraLists)
                } catch (error: x.a_2) {
                    Log.e(
                        "Camera2PresenceSrc",
                        "[FetchData] Failed to get camera list for refresh.",
                        error
                    )
                    val presenceError = d0.u_2(error)
                    // On x.a_2, f gets a null list with the wrapped error and argument fails with
                    // the same error; other exceptions propagate.
                    cameraImpl!!.f(null, presenceError)
                    newUseCasesCamera!!.b(presenceError)
                }
            }
            else -> {

                // Reached for every taskType not matched above; session must be non-null.
                val sessionCloseListener = target as x.b_2.c_2?
                val session = argument as CameraCaptureSession?

                sessionCloseListener!!.a.onReady(session!!)
            }
        }
    }
}
