/*
 * Lazily builds one shared Locale, which is the device default unless the app's current language
 * differs. In that case the Locale is made from that language and the country code that
 * LanguageService gives for it. The value is fixed once built, and releaseInstance makes the next
 * getInstance build it again.
 */
package com.cyvavik.umovandroid.util;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.service.LanguageService;

import java.util.Locale;

public class UMovMeLocale {

	/**
	 * Instance of a Locale.
	 */

	public final Locale locale;

	/**
	 * Private constructor.
	 */
	private UMovMeLocale() {
		LanguageService languageService = new LanguageService(UMovApplication.getInstance().getApplicationContext());

		Locale deviceLocale = Locale.getDefault();

		// Only the language part is compared, ignoring case; the device country is not checked.
		if (!AppRuntime.getInstance().getCurrentLanguage().equalsIgnoreCase(deviceLocale.getLanguage())) {
			String deviceLanguageCode = AppRuntime.getInstance().getCurrentLanguage();

			String countryLanguageCode = languageService.getCountryLanguage(deviceLanguageCode);

			deviceLocale = new Locale(deviceLanguageCode, countryLanguageCode);
		}

		this.locale = deviceLocale;
	}

	/**
	 * Get default Locale.
	 *
	 * @return The default Locale.
	 */
	public synchronized Locale getDefault() {
		return this.locale;
	}

	/**
	 * The singleton instance.
	 */
	public static UMovMeLocale instance = null;

	/**
	 * Get singleton instance.
	 *
	 * @return The singleton instance.
	 */
	public static UMovMeLocale getInstance() {
		// The first call reads AppRuntime and the application context, so both must be ready by
		// then.
		if (instance == null) {
			instance = new UMovMeLocale();
		}
		return instance;
	}

	/**
	 * Release instance.
	 */
	public static void releaseInstance() {
		// Lets a changed current language take effect, since the locale is only computed in the
		// constructor.
		UMovMeLocale.instance = null;
	}

}
