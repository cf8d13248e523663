/*
 * Abstract Binder stub for MessageManager, constructed with a null descriptor passed to
 * BinderStub.
 */
package app.location;

import app.binder.BinderStub;

/**
 * Stub.
 */
public abstract class LocationServiceStub extends BinderStub implements MessageManager {
    public static final int VALUE;

    static {
        VALUE = 0;
    }

    protected LocationServiceStub() {
        super(null);
    }
}
