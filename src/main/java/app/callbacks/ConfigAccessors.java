/*
 * Clears a CacheStore as a database job and returns TRUE. It also bundles static helpers: a
 * two-way mapping between internal type numbers and wire codes, two string concatenation helpers,
 * and a lookup from reason codes to names. The helpers share no state with the job or with each
 * other.
 */
package app.callbacks;

import app.store.CacheStore;
import app.store.Clearable;

public final class ConfigAccessors implements BaseDataSource.DbJob {
    /**
     * Internal values 0 to 8 map to one more than themselves, and 20 to 22 map to 10 to 12. Every
     * other value, such as 9 or -1, falls through to 0.
     */
    public static int toWireCode(int internalType) {
        switch (internalType) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 8;
            case 8:
                return 9;
            default:
                switch (internalType) {
                    case 20:
                        return 10;
                    case 21:
                        return 11;
                    case 22:
                        return 12;
                }
        }
        return 0;
    }

    /**
     * Inverse of toWireCode for wire codes 1 to 12, so fromWireCode(toWireCode(t)) returns t for
     * each mapped t. Any other code, including 0, throws a NullPointerException through throw
     * null.
     */
    public static int fromWireCode(int wire) {
        switch (wire) {
            case 1: return 0;
            case 2: return 1;
            case 3: return 2;
            case 4: return 3;
            case 5: return 4;
            case 6: return 5;
            case 7: return 6;
            case 8: return 7;
            case 9: return 8;
            case 10: return 20;
            case 11: return 21;
            case 12: return 22;
        }
        throw null;
    }

    /**
     * Appends onto the given builder and returns its whole content, including any text it held
     * before the call.
     */
    public static String appendBoth(String first, String second, StringBuilder sb) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    public static StringBuilder concatStrings(String prefix, String suffix, String extra) {
        return new StringBuilder(prefix).append(suffix).append(extra);
    }

    /**
     * Only codes 1 to 12 have names; any other value throws a NullPointerException.
     */
    public static String reasonName(int reasonCode) {
        switch (reasonCode) {
            case 1: return "CLIENT_UPLOAD_ELIGIBILITY_UNKNOWN";
            case 2: return "CLIENT_UPLOAD_ELIGIBLE";
            case 3: return "MEASUREMENT_SERVICE_NOT_ENABLED";
            case 4: return "ANDROID_TOO_OLD";
            case 5: return "NON_PLAY_MODE";
            case 6: return "SDK_TOO_OLD";
            case 7: return "MISSING_JOB_SCHEDULER";
            case 8: return "NOT_ENABLED_IN_MANIFEST";
            case 9: return "CLIENT_FLAG_OFF";
            case 10: return "SERVICE_FLAG_OFF";
            case 11: return "PINNED_TO_SERVICE_UPLOAD";
            case 12: return "MISSING_SGTM_SERVER_URL";
            default: throw null;
        }
    }

    /**
     * The store is cast to CacheStore, so any other Clearable fails with a ClassCastException.
     */
    @Override
    public final Object execute(Clearable clearable) {
        ((CacheStore) clearable).clear();
        return Boolean.TRUE;
    }
}
