/*
 * Abstract BaseStub registered under a null descriptor; DEFAULT_FLAGS is zero.
 */
package ixradex;

public abstract class DelegateStub extends BaseStub {
    public static final int DEFAULT_FLAGS = 0;

    protected DelegateStub() {
        super(null);
    }
}
