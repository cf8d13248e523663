package me.zenromex.auth.client.model.xml.xstream.converter;

import com.thoughtworks.xstream.converters.SingleValueConverter;

/**
 * Reads text values that the server may send wrapped in a CDATA section written as escaped text
 * ("&lt;![CDATA[...]]&gt;"), giving the text inside; other values are kept as they are.
 */
public class CDATAConverter implements SingleValueConverter {

	private static final String CDATA_START = "<![CDATA[";
	private static final String CDATA_END = "]]>";

	@Override
	public boolean canConvert(@SuppressWarnings("rawtypes") Class type) {
		return String.class.equals(type);
	}

	@Override
	public String toString(Object obj) {
		return obj == null ? null : obj.toString();
	}

	@Override
	public Object fromString(String str) {
		String trimmed = str.trim();
		if (trimmed.startsWith(CDATA_START) && trimmed.endsWith(CDATA_END)) {
			return trimmed.substring(CDATA_START.length(), trimmed.length() - CDATA_END.length());
		}
		return str;
	}
}
