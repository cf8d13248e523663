package runnables;

import android.widget.Toast;

import com.cyvavik.umovandroid.sync.ForegroundSyncController;

/**
 * A Runnable posted to the UI thread: kind 2 shows the message of a foreground sync as a toast.
 */
public final class AddSectionsRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public AddSectionsRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 2:
                ForegroundSyncController controller = (ForegroundSyncController) this.target;
                Toast.makeText(controller.activity, (String) this.argument, Toast.LENGTH_LONG).show();
                return;
            default:
                return;
        }
    }
}
