// Stand-in for androidx.lifecycle:lifecycle-runtime (LifecycleRegistry): keeps the current state and tells its observers of every event.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleRegistry extends Lifecycle {
    private final List<LifecycleObserver> observers = new ArrayList<>();
    private State state = State.INITIALIZED;
    private final LifecycleOwner owner;

    public LifecycleRegistry(LifecycleOwner provider) { this.owner = provider; }

    @Override
    public void addObserver(LifecycleObserver observer) {
        observers.add(observer);
        // catch the new observer up with the current state
        for (Event e : new Event[]{Event.ON_CREATE, Event.ON_START, Event.ON_RESUME}) {
            if (state.isAtLeast(e.getTargetState())) dispatch(observer, e);
        }
    }

    @Override
    public void removeObserver(LifecycleObserver observer) { observers.remove(observer); }

    @Override
    public State getCurrentState() { return state; }

    /**
     * Only stores the state in this stub; androidx also sends observers the events needed to reach
     * it.
     */
    public void setCurrentState(State state) { this.state = state; }

    public void handleLifecycleEvent(Event event) {
        state = event.getTargetState();
        for (LifecycleObserver o : new ArrayList<>(observers)) dispatch(o, event);
        if (state == State.DESTROYED) observers.clear();
    }

    private void dispatch(LifecycleObserver o, Event event) {
        // Observers of neither interface get no events here, while androidx also dispatches to
        // annotated observers.
        if (o instanceof LifecycleEventObserver) {
            ((LifecycleEventObserver) o).onStateChanged(owner, event);
        } else if (o instanceof DefaultLifecycleObserver) {
            DefaultLifecycleObserver d = (DefaultLifecycleObserver) o;
            switch (event) {
                case ON_CREATE: d.onCreate(owner); break;
                case ON_START: d.onStart(owner); break;
                case ON_RESUME: d.onResume(owner); break;
                case ON_PAUSE: d.onPause(owner); break;
                case ON_STOP: d.onStop(owner); break;
                case ON_DESTROY: d.onDestroy(owner); break;
                default: break;
            }
        }
    }
}
