package br.com.alrorel.umov.eca.serialization;

import util.ConfigRegistry;

import org.kxml2.io.KXmlParser;

import br.com.alrorel.umov.eca.connector.ReturnType;
import br.com.alrorel.umov.eca.connector.context.output.Data;
import br.com.alrorel.umov.eca.connector.context.output.Destination;
import br.com.alrorel.umov.eca.connector.context.output.Result;
import br.com.alrorel.umov.eca.connector.context.output.ValueEntry;

import java.util.AbstractCollection;

public class AdditionalResultParser {
	
	private String getEmptyListErrorMessage(String elementName) {
		return elementName+" tag must contain at least one element";
	}
	
	private String getMandatoryButEmptyErrorMessage(String elementName, String containerElement) {
		return ConfigRegistry.concat(new StringBuilder(String.valueOf(elementName)), " element is mandatory in ", containerElement," tag and must contain at least one element");
	}
	
	private String getMandatoryErrorMessage(String elementName, String containerElement) {
		return ConfigRegistry.concat(new StringBuilder(String.valueOf(elementName)), " element is mandatory in ", containerElement," tag");
	}
	
	/**
	 * The value is always required. The internalValue is required only when the data type's value
	 * is 'L'. A null type checks the value alone.
	 */
	public final void validateValueEntry(ReturnType dataType, ValueEntry valueEntry) throws Exception {
		if (valueEntry.getValue() == null) {
			throw new Exception(getMandatoryErrorMessage("value", "valueEntry"));
		} else if (dataType != null && dataType.getValue() == 'L') {
			if (valueEntry.getInternalValue() == null) {
				throw new Exception(String.valueOf(getMandatoryErrorMessage("internalValue", "valueEntry")) + " when data type is a list");
			}
		}
	}
	
	/**
	 * Expects the parser on the opening dataset tag and leaves it on the closing one. Each data
	 * needs a dataType and non-empty values and destinations. Events 2 and 3 are checked on
	 * opening and closing tags.
	 */
	public void readAdditionalResult(Result result, KXmlParser xmlParser) throws Exception {
		xmlParser.require(2, null, "dataset");
		while (xmlParser.nextTag() != 3) {
			if (xmlParser.getName().equals("data")) {
				Data data = new Data();
				xmlParser.require(2, null, "data");
				while (true) {
					// The data is checked only at its closing tag, so its children may come in any
					// order.
					if (xmlParser.nextTag() == 3) {
						xmlParser.require(3, null, "data");
						if (data.getDataType() == null) {
							throw new Exception(getMandatoryErrorMessage("dataType", "data"));
						} else if (data.getValues().isEmpty()) {
							throw new Exception(getMandatoryButEmptyErrorMessage("values", "data"));
						} else if (data.getDestinations().isEmpty()) {
							throw new Exception(getMandatoryButEmptyErrorMessage("destinations", "data"));
						} else {
							// Second check of each entry, now that the data type is known. This is
							// where a missing internalValue is caught for 'L' data.
							int i = 0;
							while (i < data.getValues().size()) {
								validateValueEntry(data.getDataType(), data.getValues().get(i));
								i++;
							}
							result.getDataSet().add(data);
							break;
						}
					} else {
						if (xmlParser.getName().equals("dataType")) {
							// Only the first character of the dataType text is used. Empty text
							// fails on charAt(0).
							data.setDataType(ReturnType.getByValue(xmlParser.nextText().charAt(0)));
						} else {
							if (xmlParser.getName().equals("values")) {
								// Entries are added to the data's own collection, so a repeated
								// values tag extends it.
								AbstractCollection<ValueEntry> values = data.getValues();
								xmlParser.require(2, null, "values");
								while (xmlParser.nextTag() != 3) {
									if (xmlParser.getName().equals("valueEntry")) {
										ValueEntry valueEntry = new ValueEntry();
										xmlParser.require(2, null, "valueEntry");
										while (xmlParser.nextTag() != 3) {
											if (xmlParser.getName().equals("value")) {
												valueEntry.setValue(xmlParser.nextText());
											} else {
												if (xmlParser.getName().equals("internalValue")) {
													valueEntry.setInternalValue(xmlParser.nextText());
												}
											}
										}
										xmlParser.require(3, null, "valueEntry");
										// The type is passed as null because dataType may follow
										// values. The type-specific rule runs at the closing data
										// tag.
										validateValueEntry(null, valueEntry);
										values.add(valueEntry);
									}
								}
								xmlParser.require(3, null, "values");
								// Reports an empty values tag here with its own message, before
								// the data-level check.
								if (values.isEmpty()) {
									throw new Exception(getEmptyListErrorMessage("values"));
								}
							} else {
								if (xmlParser.getName().equals("destinations")) {
									AbstractCollection<Destination> destinations = data.getDestinations();
									xmlParser.require(2, null, "destinations");
									while (xmlParser.nextTag() != 3) {
										if (xmlParser.getName().equals("destination")) {
											Destination destination = new Destination();
											xmlParser.require(2, null, "destination");
											while (xmlParser.nextTag() != 3) {
												if (xmlParser.getName().equals("entity")) {
													destination.setEntity(xmlParser.nextText());
												} else {
													if (xmlParser.getName().equals("identifier")) {
														destination.setIdentifier(xmlParser.nextText());
													} else {
														if (xmlParser.getName().equals("itemIdentifier")) {
															destination.setItemIdentifier(xmlParser.nextText());
														} else {
															if (xmlParser.getName().equals("sectionIdentifier")) {
																destination.setSectionIdentifier(xmlParser.nextText());
															}
														}
													}
												}
											}
											xmlParser.require(3, null, "destination");
											// Entity and identifier are mandatory. itemIdentifier
											// and sectionIdentifier may be absent.
											if (destination.getEntity() == null) {
												throw new Exception(getMandatoryErrorMessage("entity", "destination"));
											} else if (destination.getIdentifier() != null) {
												destinations.add(destination);
											} else {
												throw new Exception(getMandatoryErrorMessage("identifier", "destination"));
											}
										}
									}
									xmlParser.require(3, null, "destinations");
									if (destinations.isEmpty()) {
										throw new Exception(getEmptyListErrorMessage("destinations"));
									}
								}
							}
						}
					}
				}
			}
		}
		xmlParser.require(3, null, "dataset");
		// This checks the whole result data set. An empty dataset passes if an earlier dataset in
		// the same result already added data.
		if (result.getDataSet().isEmpty()) {
			throw new Exception(getEmptyListErrorMessage("dataset"));
		}
	}	
	
	
	/**
	 * Tag names matching the literals used in the parser above.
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
	
	public static final String TAG_ENTITY = "entity";
	public static final String TAG_IDENTIFIER = "identifier";
	public static final String TAG_ITEM_IDENTIFIER = "itemIdentifier";
	public static final String TAG_SECTION_IDENTIFIER = "sectionIdentifier";	
	
}
