package chronometer;

import com.cyvavik.umovandroid.UMovApplication;

/**
 * One Runnable class for deferred jobs chosen by kind. target must have the type that its kind
 * casts it to, or run throws ClassCastException.
 */
public final class ChronometerTickRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ChronometerTickRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                // The application's start work (settings, preferences, directories, language,
                // theme, background, execution state, mobile parameters).
                UMovApplication.runAsyncInitialization((UMovApplication) target);
                return;
            case 5:
                // Closes the idle pooled connections of every chat API client.
                ((api.ApiClientImpl) target).evictAllConnections();
                return;
        }
    }
}
