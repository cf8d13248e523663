// Stand-in for androidx.fragment:fragment (Fragment): a piece of UI whose view its FragmentManager creates and attaches into the container view.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

public class Fragment implements LifecycleOwner, ViewModelStoreOwner {
    static final int INITIALIZING = 0, ATTACHED = 1, CREATED = 2, VIEW_CREATED = 3, STARTED = 4, RESUMED = 5;

    int state = INITIALIZING;
    FragmentManager fragmentManager;
    FragmentManager childFragmentManager;
    FragmentActivity host;
    Fragment parentFragment;
    int containerId;
    String tag;
    ViewGroup container;
    View view;
    boolean hidden;
    boolean detached;
    boolean removing;
    boolean hasMenu;
    private Bundle arguments;
    private boolean retainInstance;
    private boolean userVisibleHint = true;
    private Fragment targetFragment;
    private int targetRequestCode;
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private ViewModelStore viewModelStore;
    private int layoutId;

    public Fragment() {}

    public Fragment(int contentLayoutId) { this.layoutId = contentLayoutId; }

    public static Fragment instantiate(Context context, String fname, Bundle args) {
        try {
            Fragment f = (Fragment) Class.forName(fname, true, context.getClassLoader()).getConstructor().newInstance();
            if (args != null) f.setArguments(args);
            return f;
        } catch (ReflectiveOperationException e) {
            throw new InstantiationException("Unable to instantiate fragment " + fname, e);
        }
    }

    public static class InstantiationException extends RuntimeException {
        public InstantiationException(String msg, Exception cause) { super(msg, cause); }
    }

    // ---- state ----
    public void setArguments(Bundle args) {
        if (fragmentManager != null && fragmentManager.isStateSaved()) throw new IllegalStateException("Fragment already added and state has been saved");
        arguments = args;
    }
    public final Bundle getArguments() { return arguments; }
    public final Bundle requireArguments() {
        if (arguments == null) throw new IllegalStateException("Fragment " + this + " does not have any arguments.");
        return arguments;
    }

    public final FragmentActivity getActivity() { return host; }
    public final FragmentActivity requireActivity() {
        if (host == null) throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return host;
    }
    public Context getContext() { return host; }
    public final Context requireContext() {
        if (host == null) throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        return host;
    }
    public final Object getHost() { return host; }
    public final Resources getResources() { return requireContext().getResources(); }
    public final String getString(int resId) { return getResources().getString(resId); }
    public final String getString(int resId, Object... formatArgs) { return getResources().getString(resId, formatArgs); }
    public final CharSequence getText(int resId) { return getResources().getText(resId); }

    public final FragmentManager getFragmentManager() { return fragmentManager; }
    public final FragmentManager getParentFragmentManager() {
        if (fragmentManager == null) throw new IllegalStateException("Fragment " + this + " not associated with a fragment manager.");
        return fragmentManager;
    }
    public final FragmentManager requireFragmentManager() { return getParentFragmentManager(); }
    public final FragmentManager getChildFragmentManager() {
        if (childFragmentManager == null) {
            childFragmentManager = new FragmentManager();
            childFragmentManager.attachHost(host, this);
        }
        return childFragmentManager;
    }
    public final Fragment getParentFragment() { return parentFragment; }
    public final int getId() { return containerId; }
    public final String getTag() { return tag; }

    public final boolean isAdded() { return host != null && state >= ATTACHED && !removing; }
    public final boolean isDetached() { return detached; }
    public final boolean isRemoving() { return removing; }
    public final boolean isResumed() { return state >= RESUMED; }
    public final boolean isVisible() { return isAdded() && !hidden && view != null && view.getVisibility() == View.VISIBLE; }
    public final boolean isHidden() { return hidden; }
    public final boolean isStateSaved() { return fragmentManager != null && fragmentManager.isStateSaved(); }
    /**
     * Fixed to false in this stub. The library reports true for a fragment inflated from a
     * layout's fragment tag.
     */
    public final boolean isInLayout() { return false; }

    public View getView() { return view; }
    public final View requireView() {
        if (view == null) throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        return view;
    }

    public void setRetainInstance(boolean retain) { retainInstance = retain; }
    public final boolean getRetainInstance() { return retainInstance; }
    /**
     * Both setters only store or ignore their argument in this stub. The library records the value
     * and, for an added, visible fragment, asks the host to rebuild its options menu.
     */
    public void setHasOptionsMenu(boolean hasMenu) { this.hasMenu = hasMenu; }
    public void setMenuVisibility(boolean menuVisible) {}
    public void setUserVisibleHint(boolean isVisibleToUser) { userVisibleHint = isVisibleToUser; }
    public boolean getUserVisibleHint() { return userVisibleHint; }
    public void setTargetFragment(Fragment fragment, int requestCode) { targetFragment = fragment; targetRequestCode = requestCode; }
    public final Fragment getTargetFragment() { return targetFragment; }
    public final int getTargetRequestCode() { return targetRequestCode; }

    @Override
    public Lifecycle getLifecycle() { return lifecycleRegistry; }
    /**
     * Returns the fragment itself in this stub, so observers follow the fragment's lifecycle. The
     * library returns a separate owner tied to the view's creation and destruction, and throws
     * IllegalStateException when there is no view.
     */
    public LifecycleOwner getViewLifecycleOwner() { return this; }

    @Override
    public ViewModelStore getViewModelStore() {
        if (viewModelStore == null) viewModelStore = new ViewModelStore();
        return viewModelStore;
    }

    public LayoutInflater getLayoutInflater() { return LayoutInflater.from(requireContext()); }
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) { return getLayoutInflater(); }

    // ---- starting activities ----
    public void startActivity(Intent intent) { requireActivity().startActivity(intent); }
    public void startActivity(Intent intent, Bundle options) { requireActivity().startActivity(intent, options); }
    public void startActivityForResult(Intent intent, int requestCode) { startActivityForResult(intent, requestCode, null); }
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        requireActivity().startActivityFromFragment(this, intent, requestCode, options);
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public final void requestPermissions(String[] permissions, int requestCode) { requireActivity().requestPermissions(permissions, requestCode); }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
    public boolean shouldShowRequestPermissionRationale(String permission) { return host != null && host.shouldShowRequestPermissionRationale(permission); }

    /**
     * This stub accepts registration at any time and registers with the activity only on the first
     * launch. The library throws IllegalStateException when this is called after the fragment has
     * been created.
     */
    public final <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        final ActivityResultLauncher<I>[] delegate = new ActivityResultLauncher[1];
        final Fragment self = this;
        ActivityResultLauncher<I> launcher = new ActivityResultLauncher<I>() {
            @Override public void launch(I input, Bundle options) {
                if (delegate[0] == null) delegate[0] = self.requireActivity().registerForActivityResult(contract, callback);
                delegate[0].launch(input, options);
            }
            @Override public void unregister() { if (delegate[0] != null) delegate[0].unregister(); }
            @Override public ActivityResultContract<I, ?> getContract() { return contract; }
        };
        return launcher;
    }

    // ---- lifecycle callbacks ----
    public void onAttach(Context context) { if (context instanceof Activity) onAttach((Activity) context); }
    @Deprecated public void onAttach(Activity activity) {}
    public void onCreate(Bundle savedInstanceState) {}
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return layoutId != 0 ? inflater.inflate(layoutId, container, false) : null;
    }
    public void onViewCreated(View view, Bundle savedInstanceState) {}
    public void onActivityCreated(Bundle savedInstanceState) {}
    public void onViewStateRestored(Bundle savedInstanceState) {}
    public void onStart() {}
    public void onResume() {}
    public void onSaveInstanceState(Bundle outState) {}
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {}
    public void onPause() {}
    public void onStop() {}
    public void onLowMemory() {}
    public void onDestroyView() {}
    public void onDestroy() {}
    public void onDetach() {}
    public void onHiddenChanged(boolean hidden) {}
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {}
    public void onPrepareOptionsMenu(Menu menu) {}
    public boolean onOptionsItemSelected(MenuItem item) { return false; }
    public boolean onContextItemSelected(MenuItem item) { return false; }
    public void onCreateContextMenu(android.view.ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) { requireActivity().onCreateContextMenu(menu, v, menuInfo); }
    public void registerForContextMenu(View view) { view.setOnCreateContextMenuListener(this::onCreateContextMenu); }

    // ---- driven by FragmentManager ----
    void performAttach(FragmentActivity activity, FragmentManager manager, Fragment parent) {
        host = activity;
        fragmentManager = manager;
        parentFragment = parent;
        removing = false;
        state = ATTACHED;
        onAttach(activity);
    }

    /**
     * Every lifecycle callback gets a null Bundle in this stub, so saved state is never handed
     * back. The library passes the saved Bundle when a fragment is recreated.
     */
    void performCreate() {
        onCreate(null);
        state = CREATED;
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    void performCreateView(ViewGroup container) {
        this.container = container;
        LayoutInflater inflater = onGetLayoutInflater(null);
        view = onCreateView(inflater, container, null);
        if (view != null) {
            if (container != null) {
                if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
                container.addView(view);
            }
            if (hidden) view.setVisibility(View.GONE);
            onViewCreated(view, null);
        }
        onActivityCreated(null);
        onViewStateRestored(null);
        state = VIEW_CREATED;
        if (childFragmentManager != null) childFragmentManager.moveToState(VIEW_CREATED);
    }

    void performStart() {
        onStart();
        state = STARTED;
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        if (childFragmentManager != null) childFragmentManager.moveToState(STARTED);
    }

    void performResume() {
        onResume();
        state = RESUMED;
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        if (childFragmentManager != null) childFragmentManager.moveToState(RESUMED);
    }

    void performPause() {
        if (childFragmentManager != null) childFragmentManager.moveToState(STARTED);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        onPause();
        state = STARTED;
    }

    void performStop() {
        if (childFragmentManager != null) childFragmentManager.moveToState(VIEW_CREATED);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        onStop();
        state = VIEW_CREATED;
    }

    void performDestroyView() {
        if (childFragmentManager != null) childFragmentManager.moveToState(CREATED);
        onDestroyView();
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        view = null;
        container = null;
        state = CREATED;
    }

    void performDestroy() {
        if (childFragmentManager != null) childFragmentManager.moveToState(INITIALIZING);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        onDestroy();
        if (viewModelStore != null) viewModelStore.clear();
        state = ATTACHED;
    }

    void performDetach() {
        onDetach();
        state = INITIALIZING;
        host = null;
        fragmentManager = null;
        lifecycleRegistry = new LifecycleRegistry(this);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + Integer.toHexString(System.identityHashCode(this)) + (containerId != 0 ? " id=0x" + Integer.toHexString(containerId) : "") + (tag != null ? " tag=" + tag : "") + "}";
    }
}
