// Stand-in for androidx.fragment:fragment (BackStackRecord): the FragmentTransaction that a FragmentManager runs.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public final class BackStackRecord extends FragmentTransaction implements FragmentManager.BackStackEntry {
    private static int nextIndex;

    static final class Op {
        final int cmd;
        final Fragment fragment;
        final List<Fragment> replaced = new ArrayList<>();
        Op(int cmd, Fragment fragment) { this.cmd = cmd; this.fragment = fragment; }
    }

    final FragmentManager manager;
    final List<Op> ops = new ArrayList<>();
    boolean addToBackStack;
    String name;
    int index = -1;
    private boolean committed;

    public BackStackRecord(FragmentManager manager) { this.manager = manager; }

    @Override
    public void doAddOp(int containerViewId, Fragment fragment, String tag, int opcmd) {
        if (tag != null) {
            if (fragment.tag != null && !tag.equals(fragment.tag)) throw new IllegalStateException("Can't change tag of fragment " + fragment);
            fragment.tag = tag;
        }
        if (containerViewId != 0) {
            if (fragment.containerId != 0 && fragment.containerId != containerViewId) throw new IllegalStateException("Can't change container ID of fragment " + fragment);
            fragment.containerId = containerViewId;
        }
        ops.add(new Op(opcmd, fragment));
    }

    /**
     * Unlike the library, remove, hide, show, detach and attach here never check which manager the
     * fragment belongs to. The library throws IllegalStateException for a fragment attached to a
     * different FragmentManager.
     */
    @Override public FragmentTransaction remove(Fragment fragment) { ops.add(new Op(OP_REMOVE, fragment)); return this; }
    @Override public FragmentTransaction hide(Fragment fragment) { ops.add(new Op(OP_HIDE, fragment)); return this; }
    @Override public FragmentTransaction show(Fragment fragment) { ops.add(new Op(OP_SHOW, fragment)); return this; }
    @Override public FragmentTransaction detach(Fragment fragment) { ops.add(new Op(OP_DETACH, fragment)); return this; }
    @Override public FragmentTransaction attach(Fragment fragment) { ops.add(new Op(OP_ATTACH, fragment)); return this; }
    @Override public FragmentTransaction addToBackStack(String name) { addToBackStack = true; this.name = name; return this; }
    @Override public boolean isEmpty() { return ops.isEmpty(); }

    @Override public int getId() { return index; }
    @Override public String getName() { return name; }

    private void markCommitted() {
        if (committed) throw new IllegalStateException("commit already called");
        committed = true;
        index = addToBackStack ? nextIndex++ : -1;
    }

    @Override public int commit() { markCommitted(); return manager.enqueue(this, false); }
    @Override public int commitAllowingStateLoss() { markCommitted(); return manager.enqueue(this, true); }
    @Override public void commitNow() { markCommitted(); manager.execSingle(this, false); }
    @Override public void commitNowAllowingStateLoss() { markCommitted(); manager.execSingle(this, true); }

    void executeOps() {
        for (Op op : ops) {
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_ADD: manager.addFragment(f); break;
                case OP_REPLACE:
                    for (Fragment old : new ArrayList<>(manager.added)) {
                        if (old.containerId == f.containerId && old != f) {
                            op.replaced.add(old);
                            manager.removeFragment(old);
                        }
                    }
                    if (!manager.added.contains(f)) manager.addFragment(f);
                    break;
                case OP_REMOVE: manager.removeFragment(f); break;
                case OP_HIDE: manager.showFragment(f, false); break;
                case OP_SHOW: manager.showFragment(f, true); break;
                case OP_DETACH: manager.detachFragment(f); break;
                case OP_ATTACH: manager.attachFragment(f); break;
                default: throw new IllegalArgumentException("Unknown cmd: " + op.cmd);
            }
        }
    }

    void executePopOps() {
        for (int i = ops.size() - 1; i >= 0; i--) {
            Op op = ops.get(i);
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_ADD: manager.removeFragment(f); break;
                case OP_REPLACE:
                    manager.removeFragment(f);
                    for (Fragment old : op.replaced) manager.addFragment(old);
                    break;
                case OP_REMOVE: manager.addFragment(f); break;
                case OP_HIDE: manager.showFragment(f, true); break;
                case OP_SHOW: manager.showFragment(f, false); break;
                case OP_DETACH: manager.attachFragment(f); break;
                case OP_ATTACH: manager.detachFragment(f); break;
                // Unknown commands are skipped silently on pop in this stub, while the library
                // throws IllegalArgumentException here just as executeOps does on the forward run.
                default: break;
            }
        }
    }
}
