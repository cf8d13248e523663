// Stand-in for RootBeer (com.scottyab:rootbeer-lib, AAR only): RootBeerNative. The native
// library is not shipped, so it is never loaded and the native checks find nothing.
package com.scottyab.rootbeer;

public class RootBeerNative {
    private static boolean libraryLoaded = false;

    public static boolean wasNativeLibraryLoaded() {
        return libraryLoaded;
    }

    public int checkForRoot(Object[] pathArray) {
        if (!libraryLoaded) {
            throw new UnsatisfiedLinkError("toolChecker");
        }
        return 0;
    }

    public int setLogDebugMessages(boolean logDebugMessages) {
        if (!libraryLoaded) {
            throw new UnsatisfiedLinkError("toolChecker");
        }
        return 0;
    }
}
