package app.location;

import app.binder.SafeParcelTags;
import logging.Logger;

public final class LocationConstants {

    static {

        VALUE = 0;
        // Reading the field makes sure SafeParcelTags is initialized.
        Logger logger = SafeParcelTags.logger;
    }

    /**
     * Always 0, assigned in the static block above its declaration.
     */
    public static final int VALUE;
}
