// Stand-in for androidx.core (LocaleListCompat): a list of locales built from BCP 47 tags.
package androidx.core.os;

import android.os.LocaleList;

import java.util.Locale;

/**
 * equals and hashCode are not overridden, so two wrappers of equal lists are not equal, unlike
 * androidx, where they compare by the wrapped list.
 */
public final class LocaleListCompat {
    private final LocaleList localeList;

    private LocaleListCompat(LocaleList localeList) { this.localeList = localeList; }

    public static LocaleListCompat wrap(LocaleList localeList) { return new LocaleListCompat(localeList); }
    public static LocaleListCompat forLanguageTags(String list) { return new LocaleListCompat(LocaleList.forLanguageTags(list)); }
    public static LocaleListCompat create(Locale... locales) { return new LocaleListCompat(new LocaleList(locales)); }
    public static LocaleListCompat getEmptyLocaleList() { return new LocaleListCompat(LocaleList.getEmptyLocaleList()); }
    public static LocaleListCompat getDefault() { return new LocaleListCompat(LocaleList.getDefault()); }

    public Locale get(int index) { return localeList.get(index); }
    public boolean isEmpty() { return localeList.isEmpty(); }
    public int size() { return localeList.size(); }
    public String toLanguageTags() { return localeList.toLanguageTags(); }
    public Object unwrap() { return localeList; }
}
