// Stand-in for androidx.fragment:fragment (FragmentManager): runs the transactions of its host and moves its fragments through the host's lifecycle.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class FragmentManager {
    public static final int POP_BACK_STACK_INCLUSIVE = 1;

    FragmentActivity host;
    Fragment parent;
    int currentState = Fragment.INITIALIZING;
    final List<Fragment> added = new ArrayList<>();
    private final List<BackStackRecord> pending = new ArrayList<>();
    private final Deque<BackStackRecord> backStack = new ArrayDeque<>();
    private final List<OnBackStackChangedListener> backStackListeners = new ArrayList<>();
    private boolean stateSaved;
    private boolean destroyed;
    private boolean executing;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FragmentManager() {}

    void attachHost(FragmentActivity host, Fragment parent) {
        this.host = host;
        this.parent = parent;
    }

    public FragmentTransaction beginTransaction() { return new BackStackRecord(this); }

    public interface OnBackStackChangedListener { void onBackStackChanged(); }

    public interface BackStackEntry {
        int getId();
        String getName();
    }

    public void addOnBackStackChangedListener(OnBackStackChangedListener l) { backStackListeners.add(l); }
    public void removeOnBackStackChangedListener(OnBackStackChangedListener l) { backStackListeners.remove(l); }

    public int getBackStackEntryCount() { return backStack.size(); }
    public BackStackEntry getBackStackEntryAt(int index) { return new ArrayList<>(backStack).get(backStack.size() - 1 - index); }

    public List<Fragment> getFragments() { return new ArrayList<>(added); }

    public Fragment findFragmentById(int id) {
        for (int i = added.size() - 1; i >= 0; i--) if (added.get(i).containerId == id) return added.get(i);
        return null;
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) return null;
        for (int i = added.size() - 1; i >= 0; i--) if (tag.equals(added.get(i).tag)) return added.get(i);
        return null;
    }

    public boolean isStateSaved() { return stateSaved; }
    public boolean isDestroyed() { return destroyed; }

    /**
     * Commits are still accepted after dispatchDestroy in this stub. The library throws
     * IllegalStateException for a destroyed manager, or silently drops the transaction when state
     * loss is allowed.
     */
    int enqueue(BackStackRecord record, boolean allowStateLoss) {
        if (!allowStateLoss && stateSaved) throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
        pending.add(record);
        handler.post(this::executePendingTransactions);
        return record.index;
    }

    void execSingle(BackStackRecord record, boolean allowStateLoss) {
        if (!allowStateLoss && stateSaved) throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
        executePendingTransactions();
        run(record);
    }

    public boolean executePendingTransactions() {
        // A nested call just returns false in this stub. The library throws IllegalStateException
        // when transactions are already being executed.
        if (executing || host == null) return false;
        boolean did = false;
        while (!pending.isEmpty()) {
            BackStackRecord r = pending.remove(0);
            run(r);
            did = true;
        }
        return did;
    }

    private void run(BackStackRecord r) {
        executing = true;
        try {
            r.executeOps();
            if (r.addToBackStack) {
                backStack.push(r);
                for (OnBackStackChangedListener l : new ArrayList<>(backStackListeners)) l.onBackStackChanged();
            }
        } finally {
            executing = false;
        }
    }

    public void popBackStack() { handler.post(this::popBackStackImmediate); }
    public void popBackStack(String name, int flags) { handler.post(() -> popBackStackImmediate(name, flags)); }

    public boolean popBackStackImmediate() {
        executePendingTransactions();
        if (backStack.isEmpty()) return false;
        backStack.pop().executePopOps();
        for (OnBackStackChangedListener l : new ArrayList<>(backStackListeners)) l.onBackStackChanged();
        return true;
    }

    public boolean popBackStackImmediate(String name, int flags) {
        executePendingTransactions();
        boolean popped = false;
        while (!backStack.isEmpty()) {
            BackStackRecord top = backStack.peek();
            // A name that matches no entry pops the whole stack in this stub. The library pops
            // nothing and returns false.
            boolean match = name == null || name.equals(top.name);
            if (match && (flags & POP_BACK_STACK_INCLUSIVE) == 0 && name != null) break;
            backStack.pop().executePopOps();
            popped = true;
            if (match && name != null) break;
            if (name == null) break;
        }
        if (popped) for (OnBackStackChangedListener l : new ArrayList<>(backStackListeners)) l.onBackStackChanged();
        return popped;
    }

    // ---- operations ----
    ViewGroup findContainer(int containerId) {
        if (containerId == 0) return null;
        View v = null;
        if (parent != null) {
            if (parent.getView() != null) v = parent.getView().findViewById(containerId);
        } else if (host != null) {
            v = host.findViewById(containerId);
        }
        if (v == null) return null;
        if (!(v instanceof ViewGroup)) throw new IllegalArgumentException("No view group found for id 0x" + Integer.toHexString(containerId));
        return (ViewGroup) v;
    }

    void addFragment(Fragment f) {
        if (added.contains(f)) throw new IllegalStateException("Fragment already added: " + f);
        added.add(f);
        f.removing = false;
        bringUp(f, currentState);
    }

    void removeFragment(Fragment f) {
        f.removing = true;
        bringDown(f, Fragment.INITIALIZING);
        added.remove(f);
    }

    void showFragment(Fragment f, boolean show) {
        if (f.hidden == !show) return;
        f.hidden = !show;
        if (f.view != null) f.view.setVisibility(show ? View.VISIBLE : View.GONE);
        f.onHiddenChanged(f.hidden);
    }

    void detachFragment(Fragment f) {
        // The fragment stays in added in this stub, so getFragments and the find methods still
        // return it. The library takes a detached fragment out of its added list.
        f.detached = true;
        bringDown(f, Fragment.CREATED);
    }

    void attachFragment(Fragment f) {
        f.detached = false;
        bringUp(f, currentState);
    }

    private void bringUp(Fragment f, int target) {
        if (f.state < Fragment.ATTACHED && target >= Fragment.ATTACHED) f.performAttach(host, this, parent);
        if (f.state < Fragment.CREATED && target >= Fragment.CREATED) f.performCreate();
        if (f.detached) return;
        if (f.state < Fragment.VIEW_CREATED && target >= Fragment.VIEW_CREATED) {
            ViewGroup container = findContainer(f.containerId);
            // A missing container leaves the fragment below VIEW_CREATED in this stub until a
            // later state move. The library throws IllegalArgumentException naming the missing
            // view id.
            if (f.containerId != 0 && container == null) return; // wait until the container exists
            f.performCreateView(container);
        }
        if (f.state < Fragment.STARTED && target >= Fragment.STARTED) f.performStart();
        if (f.state < Fragment.RESUMED && target >= Fragment.RESUMED) f.performResume();
    }

    private void bringDown(Fragment f, int target) {
        if (f.state >= Fragment.RESUMED && target < Fragment.RESUMED) f.performPause();
        if (f.state >= Fragment.STARTED && target < Fragment.STARTED) f.performStop();
        if (f.state >= Fragment.VIEW_CREATED && target < Fragment.VIEW_CREATED) f.performDestroyView();
        if (f.state >= Fragment.CREATED && target < Fragment.CREATED) f.performDestroy();
        if (f.state >= Fragment.ATTACHED && target < Fragment.ATTACHED) f.performDetach();
    }

    void moveToState(int newState) {
        currentState = newState;
        if (newState >= Fragment.STARTED) executePendingTransactions();
        for (Fragment f : new ArrayList<>(added)) {
            if (f.state < newState) bringUp(f, newState);
            else if (f.state > newState) bringDown(f, newState);
        }
    }

    void dispatchCreate() { stateSaved = false; moveToState(Fragment.CREATED); }
    void dispatchActivityCreated() { moveToState(Fragment.VIEW_CREATED); }
    void dispatchStart() { stateSaved = false; moveToState(Fragment.STARTED); }
    void dispatchResume() { stateSaved = false; moveToState(Fragment.RESUMED); }
    void dispatchPause() { moveToState(Fragment.STARTED); }
    void dispatchStop() { moveToState(Fragment.VIEW_CREATED); }
    void dispatchSaveState() { stateSaved = true; }
    void dispatchDestroy() {
        moveToState(Fragment.INITIALIZING);
        destroyed = true;
        pending.clear();
    }

    Fragment findFragmentByWho(int index) { return index >= 0 && index < added.size() ? added.get(index) : null; }
}
