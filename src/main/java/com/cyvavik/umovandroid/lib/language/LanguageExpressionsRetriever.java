/*
 * Looks up localized message text by key and fills positional placeholders. The message file for
 * the current locale is loaded once into the static messageProperties, which every instance
 * shares. A lookup tries that file, then the subclass's findExpression, and finally returns the
 * key itself. setLocale sets the override and drops the cached file, so the next lookup reloads it
 * for the new locale.
 */
package com.cyvavik.umovandroid.lib.language;

import com.cyvavik.umovandroid.util.AsyncHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

public abstract class LanguageExpressionsRetriever {

	public static Properties messageProperties;
	public static Locale overrideLocale;

	public static Locale getLocale() {
		// A locale set through setLocale takes precedence over the device default until it is set
		// back to null.
		return (overrideLocale == null ? Locale.getDefault() : overrideLocale);
	}
	
	private String getMessagesPropertiesFilename(Locale locale) {
		String messagesPropertiesFilename = "messages-en_US";
		
		// Only the language code is checked, so any "pt" locale maps to pt_BR and every other
		// language, such as "es", falls back to en_US.
		if(locale.getLanguage().startsWith("pt")) {
			messagesPropertiesFilename = "messages-pt_BR";
		}
		
		return messagesPropertiesFilename;
	}
	
	private void loadMessagesPropertiesFile() {
		messageProperties = loadAsyncPropertiesFileForLocale(LanguageExpressionsRetriever.getLocale());
	}
	
	private Properties loadPropertiesFileForLocale(Locale locale) {
		Properties prop = new Properties();
		
		// The stream is closed by try-with-resources; an IOException is printed and the empty or
		// partly filled Properties is still returned, so lookups fall through to findExpression.
		try (InputStream stream = this.getClass().getResourceAsStream("/com/cyvavik/umovandroid/lib/language/res/"+this.getMessagesPropertiesFilename(locale)+".properties")) {
			prop.load(stream);
		} catch(IOException exception) {
			exception.printStackTrace();
		}
		
		return prop;
	}

	
	public static void setLocale(Locale locale) {
		overrideLocale = locale;
		// Clearing the cache makes the next findMessageFromPropertiesFile call reload the file for
		// the new locale.
		messageProperties = null;
	}
		
	
	private String findMessageFromPropertiesFile(String messageKey) {
		// The file is loaded lazily on the first lookup after startup or after a locale change.
		if(messageProperties == null) {
			loadMessagesPropertiesFile();
		}
		
		return messageProperties.getProperty(messageKey);
	}
	
	public abstract String findExpression(String messageKey);
	
	public String getValue(String messageKey) {
		return getValue(messageKey, new Object[] {});
	}
	
	public Properties loadAsyncPropertiesFileForLocale(Locale locale) {
		return AsyncHelper.runWaitAndReturnValue(() -> loadPropertiesFileForLocale(locale));
	}

	public String getValue(String messageKey, Object[] parameters) {
		
		String retorno = this.findMessageFromPropertiesFile(messageKey);

		if(retorno == null) {
			retorno = this.findExpression(messageKey);
		}

		if(retorno == null) {
			return messageKey;
		}
		
		// Only the first occurrence of each "{i}" is replaced, e.g. "{0} of {1}" with {3, 5}
		// becomes "3 of 5", while "{0}/{0}" with {3} becomes "3/{0}".
		for(int i=0; i<parameters.length; i++) {
			String searchKey = "{" + i + "}";
			int searchKeyPos = retorno.indexOf(searchKey);
			
			if(searchKeyPos != -1) {
				retorno = new StringBuffer().append(retorno.substring(0,searchKeyPos)).append(parameters[i].toString()).append(retorno.substring(searchKeyPos + searchKey.length())).toString();
			}
		}

		return retorno;
	}
	
}
