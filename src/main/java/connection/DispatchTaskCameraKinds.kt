package connection

import androidx.concurrent.futures.CallbackToFutureAdapter
import d0.j0_2
import d0.q0_2
import processing.e0_2
import k0.z0_2
import l0.p_2
import w.o_2

// The camera kinds of the merged DispatchTask (CameraX image capture and deferrable surface), kept
// as they were; their library types exist nowhere here, so this file stays out of the build.
class DispatchTaskCameraKinds(val kind: Int, val target: Any, val argument: Any) : Runnable {

    override fun run() {
        when (kind) {
            1 -> {
                val request = target as e0_2
                val image = argument as j0_2
                val callback = request.g
                p_2.a()
                // The steps run only while callback.g is false.
                if (!callback.g) {
                    // This check enforces that onImageCaptured() is called before onFinalResult();
                    // otherwise it fails with this message.
                    b3.a_2.o(callback.c.i.isDone, "onImageCaptured() must be called before onFinalResult()")
                    callback.a()
                    p_2.a()
                    val pipeline = callback.a
                    pipeline.a().execute(com.google.firebase.messaging.m_2(3, pipeline, image))
                }
            }
            2 -> {
                val surface = target as z0_2
                val stackTrace = argument as String
                try {
                    // Wait for the surface's future to complete
                    surface.e.get()
                    // Runs only if the future completed normally, so the shared counter n drops by
                    // one per clean termination.
                    surface.e(z0_2.n.decrementAndGet(), z0_2.m.get(), "Surface terminated")
                } catch (e: Exception) {
                    q0_2.c(
                        "DeferrableSurface",
                        "Unexpected surface termination for " + surface +
                                "\nStack Trace:\n$stackTrace"
                    )

                    // The lock is held so that c and b are read together. The rethrow then fails
                    // this task.
                    synchronized(surface.a) {
                        val message = java.lang.String.format(
                            "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                            surface,
                            surface.c,
                            surface.b
                        )
                        throw IllegalArgumentException(message, e)
                    }
                }
            }
            else -> {
                val self = target as o_2
                val completer = (argument as CallbackToFutureAdapter.Completer<Any>)

                val delay = self.v()
                n0.h_2.e(CallbackToFutureAdapter.getFuture(w.g_2(self, delay)), completer)
            }
        }
    }
}
