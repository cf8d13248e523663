// Stand-in for androidx.appcompat:appcompat (AppCompatDelegate): the night-mode setting that the app switches.
package androidx.appcompat.app;

public class AppCompatDelegate {
    public static final int MODE_NIGHT_FOLLOW_SYSTEM = -1;
    public static final int MODE_NIGHT_AUTO_BATTERY = 3;
    public static final int MODE_NIGHT_NO = 1;
    public static final int MODE_NIGHT_YES = 2;
    public static final int MODE_NIGHT_UNSPECIFIED = -100;

    private static int defaultNightMode = MODE_NIGHT_FOLLOW_SYSTEM;
    private static boolean vectorsFromResources;
    private final AppCompatActivity activity;

    private AppCompatDelegate(AppCompatActivity activity) { this.activity = activity; }

    static AppCompatDelegate of(AppCompatActivity activity) { return new AppCompatDelegate(activity); }

    /**
     * Only stores the mode, unlike appcompat, which also applies it to the running activities,
     * recreating or reconfiguring them.
     */
    public static void setDefaultNightMode(int mode) { defaultNightMode = mode; }
    public static int getDefaultNightMode() { return defaultNightMode; }
    public static void setCompatVectorFromResourcesEnabled(boolean enabled) { vectorsFromResources = enabled; }
    public static boolean isCompatVectorFromResourcesEnabled() { return vectorsFromResources; }

    private static androidx.core.os.LocaleListCompat applicationLocales = androidx.core.os.LocaleListCompat.getEmptyLocaleList();

    /** The per-app language: kept and applied as the default locale of the process. */
    public static void setApplicationLocales(androidx.core.os.LocaleListCompat locales) {
        applicationLocales = locales;
        if (!locales.isEmpty()) java.util.Locale.setDefault(locales.get(0));
    }
    public static androidx.core.os.LocaleListCompat getApplicationLocales() { return applicationLocales; }

    public ActionBar getSupportActionBar() { return activity.getSupportActionBar(); }
}
