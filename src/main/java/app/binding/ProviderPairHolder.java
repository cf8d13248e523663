package app.binding;

import app.chat.listeners.ViewContainer;

/**
 * Stores two ViewContainer references exactly as passed; it does no lookup or validation.
 */
public final class ProviderPairHolder implements t3.a_2 {
    public final ViewContainer firstProvider;

    public final ViewContainer secondProvider;


    public ProviderPairHolder(ViewContainer firstProvider, ViewContainer secondProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }
}
