package app.provider

import app.camera.CameraSession
import app.camera.CapabilityRoutine
import coroutine.ExecutionScope

/** Waits for the routine's camera session, then for that session's capabilities. */
fun capabilitiesBlock(routine: CapabilityRoutine): suspend ExecutionScope.() -> Any? = {
    val session: CameraSession = routine.cameraSession.await()
    session.operationLog.record()
    session.capabilities.await()
}
