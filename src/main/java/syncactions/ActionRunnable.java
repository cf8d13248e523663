/*
 * Runnable carrying one deferred call with a boolean argument, chosen by type. Type 0 reloads a
 * master-group action's subgroups; any other type passes the flag to a holder's callback.
 */
package syncactions;

import callback.CallbackHolder;
import com.cyvavik.umovandroid.action.ActionExecuteMasterGroup;

public final class ActionRunnable implements Runnable {
    public final boolean flag;
    public final Object target;
    public final int type;

    public ActionRunnable(Object target, boolean flag, int type) {
        this.type = type;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // target must match the cast for its type, or run throws ClassCastException.
        switch(this.type) {
            case 0: {
                ActionExecuteMasterGroup.loadSubgroupsAfterValidation(((ActionExecuteMasterGroup)this.target), this.flag);
                break;
            }
            default: {
                ((CallbackHolder)this.target).callback.onResult(this.flag);
                break;
            }
        }
    }
}
