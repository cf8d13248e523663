/*
 * Resolves UI text by key for the app's language and switches the app locale. Expressions live in
 * a static map shared by every instance: the first lookup fills it from stored Language rows or,
 * when none load, from the built-in PT, ES or EN dictionary chosen by the static currentLanguage.
 * loadCurrentLanguage must have set that from AppRuntime before the fallback runs. Changing the
 * locale or deleting all rows clears the map, so the next lookup rebuilds it.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyvavik.umovandroid.dao.LanguageDAO;
import com.cyvavik.umovandroid.language.LanguageEN;
import com.cyvavik.umovandroid.language.LanguageES;
import com.cyvavik.umovandroid.language.LanguagePT;
import com.cyvavik.umovandroid.lib.language.LanguageExpressionsRetriever;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Language;
import com.cyvavik.umovandroid.util.AppRuntime;


import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

public class LanguageService extends CrudService<Language> {
    /**
     * Holds a two-letter code such as "pt". getDefaultLanguage and setDefaultLanguageName read it
     * directly, so it must be set before either runs.
     */
    public static String currentLanguage;
    /**
     * Static key-to-expression cache. Null means not loaded, and getLanguageMap rebuilds it on the
     * next access.
     */
    public static HashMap<String, String> languageMap;

    public static HashMap getCachedLanguageMap(Context context) {
        return getLanguageMap(context);
    }

    public static String getStringByResources(Context context, int id) {
        // Copies the current configuration and builds a context from it, so the text resolves
        // under the resources' present locale.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        Context localizedContext = context.createConfigurationContext(config);
        return localizedContext.getText(id).toString();
    }

    private static HashMap<String, String> getLanguageMap(Context context) {
        if (languageMap == null) {
            // A throwaway service is built only to run loadLanguage, which assigns the static map
            // as a side effect.
            LanguageService l = new LanguageService(context);
            l.loadLanguage();
        }
        return languageMap;
    }

    public static String getValue(Context context, String key, Object... args) {
        return new LanguageService(context).getLanguageExpressionsRetriever().getValue(key, args);
    }

    public static String getValue(Context context, String key) {
        LanguageService service = new LanguageService(context);
        LanguageExpressionsRetriever le = service.getLanguageExpressionsRetriever();
        String value = le.getValue(key);
        // A value equal to its key counts as a miss. The built-in dictionary's entry replaces it
        // only when that entry is non-empty; otherwise the key itself is returned.
        if (value.equals(key)) {
            if (!TextUtils.isEmpty(service.getDefaultLanguage().get(key))) {
                value = service.getDefaultLanguage().get(key);
            }
        }
        return value;
    }

    public static void loadCurrentLanguage() {
        AppRuntime appRuntime = AppRuntime.getInstance();
        currentLanguage = appRuntime.getCurrentLanguage();
    }

    public LanguageService(Context context) {
        super(new LanguageDAO(context));
    }

    public String convertLocaleToAcceptedManagementPanelLocale(String name) {
        // Keeps the first two characters, so "pt_BR" becomes "pt". Names shorter than two
        // characters give the empty string.
        if (name.length() >= 2) {
            return name.substring(0, 2);
        }
        return "";
    }

    @Override
    public DataResult<Language> deleteAll() {
        // Clears the cache first, so later lookups reload from storage instead of serving the
        // deleted expressions.
        this.releaseLanguageMap();
        return super.deleteAll();
    }

    private HashMap<String, String> getDefaultLanguage() {
        HashMap<String, String> result = null;
        if (currentLanguage.equalsIgnoreCase("pt")) {
            result = new LanguagePT().getDictionary();
        } else if (currentLanguage.equalsIgnoreCase("es")) {
            result = new LanguageES().getDictionary();
        } else {
            result = new LanguageEN().getDictionary();
        }
        return result;
    }

    /**
     * Supplies the country for the new Locale: "pt" gives BR, "es" gives ES, and anything else
     * gives US.
     */
    public String getCountryLanguage(String language) {
        if (language.equalsIgnoreCase("pt")) {
            return "BR";
        } else if (language.equalsIgnoreCase("es")) {
            return "ES";
        }
        return "US";
    }

    public LanguageExpressionsRetriever getLanguageExpressionsRetriever() {
        return new LanguageExpressionsRetriever() {
            @Override
            public String findExpression(String key) {
                // Each lookup goes through the static cache, which is loaded on first use.
                return (String) getCachedLanguageMap(getContext()).get(key);
            }
        };
    }

    public DataResult<Language> loadLanguage() {
        DataResult<Language> result = retrieveAll();
        // A failed or empty read falls back to the built-in dictionary. The read result is
        // returned either way, so callers can tell a stored load from the fallback.
        if (result.isOk() && (result.getQueryResult().size() > 0)) {
            List<Language> languages = result.getQueryResult();
            setLanguageList(languages);
        } else {
            loadDefaultLanguage();
        }
        return result;
    }

    private void loadDefaultLanguage() {
        languageMap = getDefaultLanguage();
    }

    public void releaseLanguageMap() {
        languageMap = null;
    }

    public void setLanguageList(List<Language> languages) {
        // Replaces the map instead of clearing the old one. With duplicate keys, the last
        // expression wins.
        languageMap = new HashMap<>();
        for (Language l : languages) {
            languageMap.put(l.getKey(), l.getExpression());
        }
    }

    private boolean setDefaultLanguageName(String language) {

        // Compares case-insensitively and returns false, changing nothing, when the language is
        // already current.
        if (!currentLanguage.equalsIgnoreCase(language)) {
            Locale myLocale = new Locale(language, getCountryLanguage(language));
            LanguageExpressionsRetriever.setLocale(myLocale);
            // Drops the cache. The static currentLanguage is not changed here; loadCurrentLanguage
            // re-reads it from AppRuntime.
            releaseLanguageMap();
            // A failure while applying the platform locale is recorded to Crashlytics and ignored.
            // The runtime language is still updated and true is returned.
            try {
                Locale.setDefault(myLocale);
                String languageDefault = getLanguageNameForLanguageTags(language);
                AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(languageDefault));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            AppRuntime.getInstance().setCurrentLanguage(language);
            return true;
        }
        return false;
    }

    public boolean setDefaultLocale(String language) {
        Log.i("uMov", "CHANGING LOCALE: " + language);
        // Collapses any tag to one of three codes: "pt-BR" becomes "pt", "es" stays "es", and "fr"
        // becomes "en". A null or empty value returns false.
        if (!TextUtils.isEmpty(language)) {
            if (language.toLowerCase().startsWith("pt")) {
                language = "pt";
            } else if (language.toLowerCase().startsWith("es")) {
                language = "es";
            } else {
                language = "en";
            }

            return setDefaultLanguageName(language);
        }
        return false;
    }

    private String getLanguageNameForLanguageTags(String language) {
        // Locale.setDefault has just run, so the country comes from getCountryLanguage: "es" gives
        // "es-ES", "pt" gives "pt-BR" and "en" gives "en-US".
        StringBuilder sb = new StringBuilder().append(language).append("-");
        sb.append(java.util.Locale.getDefault().getCountry());
        return sb.toString();
    }
}
