package app.connection

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.ui.listeners.Broadcaster
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/**
 * Follows the app's activities to tell foreground from background. While [isAppInForeground] is
 * true the state is tracked and every change is told to the [broadcaster]'s listeners; while it is
 * false nothing is told (the client then stays in the foreground).
 */
class ApplicationStateHandler : Application.ActivityLifecycleCallbacks {

    /** Whether the app state is tracked (set by the chat client's init and foreground calls). */
    @Volatile
    var isAppInForeground: Boolean = false

    val appState = AtomicReference(ApplicationState.BACKGROUND)

    val broadcaster = Broadcaster<AppStateListener>(1)

    private val startedActivities = AtomicInteger(0)

    override fun onActivityStarted(activity: Activity) {
        if (startedActivities.incrementAndGet() == 1) {
            changeState(ApplicationState.FOREGROUND)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (startedActivities.decrementAndGet() <= 0) {
            startedActivities.set(0)
            changeState(ApplicationState.BACKGROUND)
        }
    }

    private fun changeState(state: ApplicationState) {
        if (appState.getAndSet(state) == state || !isAppInForeground) return
        if (state == ApplicationState.FOREGROUND) {
            broadcaster.broadcast { onEnterForeground() }
        } else {
            broadcaster.broadcast { onEnterBackground() }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
