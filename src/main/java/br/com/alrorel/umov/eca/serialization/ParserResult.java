/*
 * Turns the connector's XML reply into a Result, reading a root result element whose code, type,
 * message, entries and additional children may come in any order. readResult does the parsing and
 * lets every parse or validation exception propagate. parse wraps it: it returns null for null or
 * blank input and turns any failure into a MalformedXmlException. Each child of additional is
 * handed to AdditionalResultParser, which appends to the same Result.
 */
package br.com.alrorel.umov.eca.serialization;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

import br.com.alrorel.umov.eca.connector.context.output.Entry;
import br.com.alrorel.umov.eca.connector.context.output.Result;
import br.com.alrorel.umov.eca.exception.InvalidResultCodeException;
import br.com.alrorel.umov.eca.exception.MalformedXmlException;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

public class ParserResult {
	/**
	 * Fixed prefix of every MalformedXmlException message thrown by parse.
	 */
	private static final String ERROR_MALFORMED_XML = "XML de retorno do conector com conteudo inesperado. Verifique as tags do XML de retorno.";

	private static final String RESULT_ROOT_TAG = "result";

	private static final String RESULT_ENTRY_TAG = "entry";	
	
	private static final String RESULT_VALUE_TAG = "value";
	
	private static final String RESULT_INTERNALVALUE_TAG = "internalValue";	
	private static final String CODE_TAG = "code";
	private static final String TYPE_TAG = "type";
	private static final String MESSAGE_TAG = "message";
	
	private static final String ENTRIES_COLLECTION_TAG = "entries";
	
	private static final String ADDITIONAL_TAG = "additional";
	public static Result readResult(String resultXml) throws Exception {

		Result result = new Result();
		result.setContent(resultXml);

		KXmlParser parser = new KXmlParser();
		
		// getBytes and InputStreamReader both use the platform default charset, so the text is
		// decoded with the charset that encoded it.
		parser.setInput(new InputStreamReader(new ByteArrayInputStream(resultXml.getBytes())));

        //Check for mandatory "result" tag
        parser.nextTag();
        // The first tag of the document must be result, or require throws.
        parser.require(XmlPullParser.START_TAG, null, RESULT_ROOT_TAG);

        
        
        //Get Inner Tags
		while (parser.nextTag() != XmlPullParser.END_TAG) {
			if (parser.getName() == null)
				continue;

			String tagName = parser.getName();

			// A repeated code, type or message tag overwrites the value read earlier.
			if (tagName.equals(CODE_TAG)) {
				String value = parser.nextText();

				Integer codeInt;
				
				try {
					// "200" becomes 200; text such as "2x" or "" throws NumberFormatException,
					// which is rethrown as InvalidResultCodeException with the same message.
					codeInt = new Integer(Integer.parseInt(value));
				} catch (Exception e) {
					throw new InvalidResultCodeException(e.getMessage());
				}
				
				result.setCode(codeInt);
			}
			
			else if (parser.getName().equals(TYPE_TAG)) {
				String type = parser.nextText();
				result.setType(type);
			}
			
			else if (parser.getName().equals(MESSAGE_TAG)) {
				String message = parser.nextText();
				result.setMessage(message);
			}	
			
			else if (parser.getName().equals(ENTRIES_COLLECTION_TAG)) {
				
				Entry entry;
				
				//Check for mandatory "entries" tag
				parser.require(XmlPullParser.START_TAG, null, ENTRIES_COLLECTION_TAG);
				
				while( parser.nextTag() != XmlPullParser.END_TAG) {
					
					if(parser.getName() == null)
						continue;
					
					if(parser.getName().equals(RESULT_ENTRY_TAG)){
															
						//Check for mandatory "entry" tag
						parser.require(XmlPullParser.START_TAG, null, RESULT_ENTRY_TAG);

						// A new Entry for each entry tag; a missing value or internalValue child
						// simply leaves that field unset, with no validation.
						entry = new Entry();
						
						while( parser.nextTag() != XmlPullParser.END_TAG) {
							
							if(parser.getName() == null)
								continue;
							
							if(parser.getName().equals(RESULT_VALUE_TAG)){
								String value = parser.nextText();
								entry.setValue(value);
							}
							else if(parser.getName().equals(RESULT_INTERNALVALUE_TAG)){
								String internalValue = parser.nextText();
								entry.setInternalValue(internalValue);
							}
						}
						
						parser.require(XmlPullParser.END_TAG, null, RESULT_ENTRY_TAG);
						
						//Add entry on list
						result.addEntry(entry);
					}
				}
				
				
				//Check for mandatory "entries" tag
				parser.require(XmlPullParser.END_TAG, null, ENTRIES_COLLECTION_TAG);
				
			}
			
			else if (parser.getName().equals(ADDITIONAL_TAG)) {
                //Check for mandatory "additional" tag
                parser.require(XmlPullParser.START_TAG, null, ADDITIONAL_TAG);
				AdditionalResultParser additionalParser;
				
				// Each child start tag is passed on as is, and readAdditionalResult requires it to
				// be dataset, so any other child fails; several datasets all append to the same
				// data set.
				while( parser.nextTag() != XmlPullParser.END_TAG) {
					additionalParser = new AdditionalResultParser();
					additionalParser.readAdditionalResult(result, parser);
				}

                //Check for mandatory "additional" tag
                parser.require(XmlPullParser.END_TAG, null, ADDITIONAL_TAG);
			}
		}
        //Check for mandatory "result" tag
		parser.require(XmlPullParser.END_TAG, null, RESULT_ROOT_TAG);
        // After the root closes, the next event must be END_DOCUMENT, so any further content makes
        // the reply invalid.
        parser.next();
        parser.require(XmlPullParser.END_DOCUMENT, null, null);

		return result;
	}
	
	public Result parse(String responseXml) throws MalformedXmlException {
		Result result = null;

		// Blank or null input gives null instead of an exception, so callers must handle a null
		// Result.
		if (responseXml == null || responseXml.trim().equals(""))
			return result;

		try {
			result = readResult(responseXml);

		} catch (Exception e) {
			// Every failure, InvalidResultCodeException included, surfaces here; only the cause's
			// message is kept, appended after the fixed text.
			throw new MalformedXmlException(ERROR_MALFORMED_XML+"\n Exception Message: \n"+e.getMessage());
		}

		return result;
	}
}
