// Stand-in for androidx.activity:activity (OnBackPressedCallback).
package androidx.activity;

public abstract class OnBackPressedCallback {
    private boolean enabled;
    OnBackPressedDispatcher dispatcher;
    public OnBackPressedCallback(boolean enabled) { this.enabled = enabled; }
    public final void setEnabled(boolean enabled) { this.enabled = enabled; }
    public final boolean isEnabled() { return enabled; }
    /**
     * This removes the callback only from the last dispatcher it was added to; the library removes
     * it from every one.
     */
    public final void remove() { if (dispatcher != null) dispatcher.remove(this); }
    public abstract void handleOnBackPressed();
}
