package camera

import kotlinx.coroutines.CompletableDeferred

/**
 * The camera selection of a session: completion completes with the camera device once one is
 * opened, and a fresh one (after a release) means no camera is selected.
 */
class CameraSession {
    var completion: CompletableDeferred<CameraDevice> = CompletableDeferred()
}
