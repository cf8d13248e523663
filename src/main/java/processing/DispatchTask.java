package processing;

import com.cyvavik.umovandroid.service.gps.GpsTrackingNativeApiProvider;

import processing.e0_2;
import processing.f0_2;
import processing.k0_2;

/**
 * Runs one of several deferred actions, selected by {@code kind}, on two captured values.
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
            case 0:
                {
                    e0_2 request = (e0_2) this.target;
                    d0.i0_2.g_2 result = (d0.i0_2.g_2) this.argument;
                    f0_2 callback = request.g;
                    l0.p_2.a();
                    if (!callback.g) {
                        b3.a_2.o(callback.c.i.isDone(), "onImageCaptured() must be called before onFinalResult()");
                        callback.a();
                        k0_2 owner = callback.a;
                        owner.a().execute(new androidx.dynamicanimation.animation.b_2(owner, result));
                    }
                    return;
                }
            case 1:
                GpsTrackingNativeApiProvider.handleMessage((GpsTrackingNativeApiProvider) this.target, (String) this.argument);
                return;
            case 2:
                {
                    t0.h_2 outputs = (t0.h_2) this.target;
                    t0.a_2 listener = (t0.a_2) this.argument;
                    outputs.k.add(listener);
                    return;
                }
            default:
                {
                    w.o_2 switcher = (w.o_2) this.target;
                    k0.p_2 callback = (k0.p_2) this.argument;
                    w.o_2.a_2 listeners = switcher.A;
                    listeners.a.remove(callback);
                    listeners.b.remove(callback);
                    return;
                }
        }
    }
}
