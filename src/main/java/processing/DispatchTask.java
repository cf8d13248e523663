package processing;

import com.cyvavik.umovandroid.service.gps.GpsTrackingNativeApiProvider;

/**
 * Runs a deferred action, selected by {@code kind}, on two captured values: kind 1 registers the
 * native GPS tracking provider for location updates; other kinds do nothing.
 */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DispatchTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                GpsTrackingNativeApiProvider.handleStartUpdates((GpsTrackingNativeApiProvider) this.target, (String) this.argument);
                return;
        }
    }
}
