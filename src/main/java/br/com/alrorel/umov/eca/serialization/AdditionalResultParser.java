/*
 * Reads one dataset element from a kXML pull parser and appends its data elements to a Result's
 * data set. Each data element is filled from its dataType, values and destinations children, and
 * each nested loop advances with nextTag until it reaches its own closing tag, which it then
 * confirms with require. Every rule break is thrown as a plain Exception whose text comes from the
 * three message helpers. validateValueEntry runs once as each valueEntry closes, when the data
 * type may still be unknown, and again for every entry once the whole data element has closed.
 * This lets the list-specific internalValue rule hold whatever the order of the child tags.
 */
package br.com.alrorel.umov.eca.serialization;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

import br.com.alrorel.umov.eca.connector.ReturnType;
import br.com.alrorel.umov.eca.connector.context.output.Data;
import br.com.alrorel.umov.eca.connector.context.output.Destination;
import br.com.alrorel.umov.eca.connector.context.output.Result;
import br.com.alrorel.umov.eca.connector.context.output.ValueEntry;

import java.util.AbstractCollection;

public class AdditionalResultParser {
	
	/**
	 * For a collection tag closed with no children, e.g. "values tag must contain at least one
	 * element".
	 */
	private String getEmptyListErrorMessage(String elementName) {
		return elementName+" tag must contain at least one element";
	}
	
	/**
	 * For a data element that closes with no values or destinations read into it.
	 */
	private String getMandatoryButEmptyErrorMessage(String elementName, String containerElement) {
		return elementName + " element is mandatory in " + containerElement + " tag and must contain at least one element";
	}
	
	/**
	 * For example ("entity", "destination") gives "entity element is mandatory in destination
	 * tag".
	 */
	private String getMandatoryErrorMessage(String elementName, String containerElement) {
		return elementName + " element is mandatory in " + containerElement + " tag";
	}
	
	/**
	 * value is always required; internalValue is also required only when dataType is non-null and
	 * its value is ReturnType.LIST. Passing null skips that second check, which is how entries are
	 * checked before the type is known.
	 */
	public final void validateValueEntry(ReturnType dataType, ValueEntry valueEntry) throws Exception {
		if (valueEntry.getValue() == null) {
			throw new Exception(getMandatoryErrorMessage(TAG_VALUE, TAG_VALUE_ENTRY));
		} else if (dataType != null && dataType.getValue() == ReturnType.LIST) {
			if (valueEntry.getInternalValue() == null) {
				throw new Exception(getMandatoryErrorMessage(TAG_INTERNAL_VALUE, TAG_VALUE_ENTRY) + " when data type is a list");
			}
		}
	}
	
	/**
	 * Expects the parser on the opening dataset tag and leaves it on the closing one. Each data
	 * needs a dataType and non-empty values and destinations. START_TAG and END_TAG events are
	 * checked on opening and closing tags.
	 */
	public void readAdditionalResult(Result result, KXmlParser xmlParser) throws Exception {
		xmlParser.require(XmlPullParser.START_TAG, null, TAG_DATASET);
		// Each pass starts on a child start tag; the END_TAG that stops the loop is the dataset's
		// own closing tag.
		while (xmlParser.nextTag() != XmlPullParser.END_TAG) {
			if (xmlParser.getName().equals(TAG_DATA)) {
				Data data = new Data();
				xmlParser.require(XmlPullParser.START_TAG, null, TAG_DATA);
				// Each child handler leaves the parser on that child's end tag (nextText does so),
				// so the next nextTag moves to the following sibling or to the closing data tag.
				while (true) {
					if (xmlParser.nextTag() == XmlPullParser.END_TAG) {
						xmlParser.require(XmlPullParser.END_TAG, null, TAG_DATA);
						// Checks run in this order, so a data element that lacks both the type and
						// values reports only the missing dataType.
						if (data.getDataType() == null) {
							throw new Exception(getMandatoryErrorMessage(TAG_DATATYPE, TAG_DATA));
						} else if (data.getValues().isEmpty()) {
							throw new Exception(getMandatoryButEmptyErrorMessage(TAG_VALUE_COLLECTION, TAG_DATA));
						} else if (data.getDestinations().isEmpty()) {
							throw new Exception(getMandatoryButEmptyErrorMessage(TAG_DESTINATION_COLLECTION, TAG_DATA));
						} else {
							// This second pass exists because values may come before dataType in
							// the XML: with a list type, an entry that has a value but no
							// internalValue passed the check at valueEntry close and fails here.
							int i = 0;
							while (i < data.getValues().size()) {
								validateValueEntry(data.getDataType(), data.getValues().get(i));
								i++;
							}
							// A data element is added only after every check passes; break ends
							// this data element, and the outer loop moves on to the next sibling.
							result.getDataSet().add(data);
							break;
						}
					} else {
						if (xmlParser.getName().equals(TAG_DATATYPE)) {
							// Only the first character of the text is passed to
							// ReturnType.getByValue; empty text makes charAt(0) throw
							// StringIndexOutOfBoundsException.
							data.setDataType(ReturnType.getByValue(xmlParser.nextText().charAt(0)));
						} else {
							if (xmlParser.getName().equals(TAG_VALUE_COLLECTION)) {
								// Entries go straight into the data's own collection, so several
								// values tags in one data element add to the same collection.
								AbstractCollection<ValueEntry> values = data.getValues();
								xmlParser.require(XmlPullParser.START_TAG, null, TAG_VALUE_COLLECTION);
								while (xmlParser.nextTag() != XmlPullParser.END_TAG) {
									if (xmlParser.getName().equals(TAG_VALUE_ENTRY)) {
										ValueEntry valueEntry = new ValueEntry();
										xmlParser.require(XmlPullParser.START_TAG, null, TAG_VALUE_ENTRY);
										while (xmlParser.nextTag() != XmlPullParser.END_TAG) {
											if (xmlParser.getName().equals(TAG_VALUE)) {
												valueEntry.setValue(xmlParser.nextText());
											} else {
												if (xmlParser.getName().equals(TAG_INTERNAL_VALUE)) {
													valueEntry.setInternalValue(xmlParser.nextText());
												}
											}
										}
										xmlParser.require(XmlPullParser.END_TAG, null, TAG_VALUE_ENTRY);
										// With a null type this checks only that value is present.
										validateValueEntry(null, valueEntry);
										values.add(valueEntry);
									}
								}
								xmlParser.require(XmlPullParser.END_TAG, null, TAG_VALUE_COLLECTION);
								// Because the collection is shared, a second empty values tag
								// passes this check if an earlier tag already added entries.
								if (values.isEmpty()) {
									throw new Exception(getEmptyListErrorMessage(TAG_VALUE_COLLECTION));
								}
							} else {
								if (xmlParser.getName().equals(TAG_DESTINATION_COLLECTION)) {
									AbstractCollection<Destination> destinations = data.getDestinations();
									xmlParser.require(XmlPullParser.START_TAG, null, TAG_DESTINATION_COLLECTION);
									while (xmlParser.nextTag() != XmlPullParser.END_TAG) {
										if (xmlParser.getName().equals(TAG_DESTINATION)) {
											Destination destination = new Destination();
											xmlParser.require(XmlPullParser.START_TAG, null, TAG_DESTINATION);
											while (xmlParser.nextTag() != XmlPullParser.END_TAG) {
												if (xmlParser.getName().equals(TAG_ENTITY)) {
													destination.setEntity(xmlParser.nextText());
												} else {
													if (xmlParser.getName().equals(TAG_IDENTIFIER)) {
														destination.setIdentifier(xmlParser.nextText());
													} else {
														if (xmlParser.getName().equals(TAG_ITEM_IDENTIFIER)) {
															destination.setItemIdentifier(xmlParser.nextText());
														} else {
															if (xmlParser.getName().equals(TAG_SECTION_IDENTIFIER)) {
																destination.setSectionIdentifier(xmlParser.nextText());
															}
														}
													}
												}
											}
											xmlParser.require(XmlPullParser.END_TAG, null, TAG_DESTINATION);
											// entity is checked before identifier; itemIdentifier
											// and sectionIdentifier may be left null.
											if (destination.getEntity() == null) {
												throw new Exception(getMandatoryErrorMessage(TAG_ENTITY, TAG_DESTINATION));
											} else if (destination.getIdentifier() != null) {
												destinations.add(destination);
											} else {
												throw new Exception(getMandatoryErrorMessage(TAG_IDENTIFIER, TAG_DESTINATION));
											}
										}
									}
									xmlParser.require(XmlPullParser.END_TAG, null, TAG_DESTINATION_COLLECTION);
									if (destinations.isEmpty()) {
										throw new Exception(getEmptyListErrorMessage(TAG_DESTINATION_COLLECTION));
									}
								}
							}
						}
					}
				}
			}
		}
		xmlParser.require(XmlPullParser.END_TAG, null, TAG_DATASET);
		// The data set belongs to the Result and may already hold data from an earlier dataset, in
		// which case an empty dataset passes this check.
		if (result.getDataSet().isEmpty()) {
			throw new Exception(getEmptyListErrorMessage(TAG_DATASET));
		}
	}	
	
	
	/**
	 * Tag names that the parser above reads.
	 */
	public static final String TAG_DESTINATION_COLLECTION = "destinations";
	public static final String TAG_DESTINATION = "destination";
	
	public static final String TAG_DATASET = "dataset";
	
	public static final String TAG_DATA = "data";
	
	public static final String TAG_DATATYPE = "dataType";
	public static final String TAG_VALUE_COLLECTION = "values";
	public static final String TAG_VALUE_ENTRY = "valueEntry";
	public static final String TAG_VALUE = "value";
	public static final String TAG_INTERNAL_VALUE = "internalValue";
	
	/**
	 * Children of destination; only entity and identifier are checked as mandatory.
	 */
	public static final String TAG_ENTITY = "entity";
	public static final String TAG_IDENTIFIER = "identifier";
	public static final String TAG_ITEM_IDENTIFIER = "itemIdentifier";
	public static final String TAG_SECTION_IDENTIFIER = "sectionIdentifier";	
	
}
