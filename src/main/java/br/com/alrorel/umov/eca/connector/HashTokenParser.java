package br.com.alrorel.umov.eca.connector;

import java.util.Map;

/**
 * Replaces the hash tokens of a connector parameter, written #name#, by the values that the map
 * holds under name. A token with no value in the map is left as written.
 */
public class HashTokenParser {

	public static final char TOKEN_DELIMITER = '#';

	/**
	 * A null text gives null; a null map leaves the text as it is.
	 */
	public String replaceTokensByValues(String text, Map<String, String> values) {
		if (text == null || values == null) {
			return text;
		}
		StringBuilder replaced = new StringBuilder();
		int index = 0;
		while (index < text.length()) {
			int start = text.indexOf(TOKEN_DELIMITER, index);
			int end = start < 0 ? -1 : text.indexOf(TOKEN_DELIMITER, start + 1);
			if (end < 0) {
				replaced.append(text.substring(index));
				break;
			}
			String name = text.substring(start + 1, end);
			if (values.containsKey(name)) {
				replaced.append(text, index, start);
				String value = values.get(name);
				replaced.append(value == null ? "" : value);
				index = end + 1;
			} else {
				// The closing '#' may open the next token, so the scan goes on from it.
				replaced.append(text, index, end);
				index = end;
			}
		}
		return replaced.toString();
	}
}
