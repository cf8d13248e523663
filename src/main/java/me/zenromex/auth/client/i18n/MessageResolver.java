/*
 * Looks up localized client messages by key, turning a locale string such as "pt_BR" into a Locale
 * and reading the matching resource bundle.
 */
package me.zenromex.auth.client.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

public class MessageResolver {

  private static final String AUTH_OUT_OF_SERVICE = "auth.out.of.service";
  private static final Locale DEFAULT_LOCALE = new Locale("pt", "BR");

  /**
   * Only a string with exactly one underscore yields its own Locale; null, empty, "en" or
   * "en_US_x" all fall back to pt-BR.
   */
  private Locale getLocale(String locale) {
    if (locale == null || locale.isEmpty()) {
      return DEFAULT_LOCALE;
    }

    String[] splitedLocale = locale.split("_");
    if (splitedLocale.length != 2) {
      return DEFAULT_LOCALE;
    }

    return new Locale(splitedLocale[0], splitedLocale[1]);
  }

  private ResourceBundle getLocalizedMessages(Locale locale) {
    return ResourceBundle.getBundle("umovauth-client-messages", locale);
  }

  public String getMessage(String messageKey, String locale) {
    Locale l = getLocale(locale);
    return getMessage(messageKey, l);
  }

  public String getOutOfServiceErrorMessage(String locale) {
    return getMessage(AUTH_OUT_OF_SERVICE, locale);
  }

  /**
   * getString throws MissingResourceException when the key is not in the bundle.
   */
  public String getMessage(String messageKey, Locale locale) {
    ResourceBundle bundle = getLocalizedMessages(locale);
    return bundle.getString(messageKey);
  }
}
