/*
 * Converts custom fields between a JSON array of field objects and a Hashtable keyed by field id,
 * in both directions. It also builds ExpressionValue objects from a field's stored values: a plain
 * string, one SimpleModel, or a list of SimpleModels. These values are passed through
 * CustomFieldValueService before use. Another lookup scans a field's rows from the database for a
 * matching internal id.
 */
package com.cyvavik.umovandroid.lib.util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.CustomFieldValueService;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class CustomFieldManager {

	/**
	 * Identifiers and values are paired by index, so values needs at least as many entries as
	 * identifiers or elementAt throws.
	 */
	private Vector createListOfSimpleModels(Vector identifiers, Vector values) {
		
		Vector listOfSimpleModels = new Vector();
		
		for(int i=0; i<identifiers.size(); i++) {
			SimpleModel simpleModel = new SimpleModel((String) identifiers.elementAt(i), (String) values.elementAt(i), "");
			
			listOfSimpleModels.addElement(simpleModel);			
		}
		
		return listOfSimpleModels;
		
	}
	
	/**
	 * Names beginning with "$", e.g. "$code", count as entity fields; a null name throws
	 * NullPointerException.
	 */
	public synchronized static boolean isEntityCustomField(String  customField) {

		return customField.startsWith("$");
	}
	
	public ExpressionValue getCustomFieldExpressionValue(Hashtable currentCustomFields, String customFieldAlias, boolean valueIsForMultipleSelect) {

		ExpressionValue expressionValue ;
		
		// A null table or a missing alias both yield the empty ExpressionValue(null, "").
		if(currentCustomFields != null && currentCustomFields.containsKey(customFieldAlias)) {
			
			CustomField customField = (CustomField) currentCustomFields.get(customFieldAlias);
			
			// Verifica se o campo é simples ou c/ lookup
			Vector identifiers = customField.getIdentifiers();
			Vector values = customField.getValues();
			
			if(values.size() > 0) {
				if(identifiers.size() > 0) {
					// Campo é c/ lookup
					
					if(valueIsForMultipleSelect) {
						// When the flag is true, only the first identifier/value pair is wrapped
						// as one SimpleModel; otherwise every pair goes into a list.
						SimpleModel simpleModel = new SimpleModel((String) identifiers.elementAt(0), (String) values.elementAt(0), "");
						
						expressionValue = new ExpressionValue(simpleModel, true);
					} else {
						Vector listOfSimpleModels = createListOfSimpleModels(identifiers, values);
						
						expressionValue = new ExpressionValue(listOfSimpleModels);
					}
					
				} else {
					// Campo é simples
					Object value = values.elementAt(0);
					// A field without identifiers uses only its first value, and any further
					// values are ignored.
					expressionValue = new ExpressionValue((String) value);					
				}
				
				expressionValue.setFieldDescription(customField.getDescription());

				CustomFieldValueService customFieldValueService = new CustomFieldValueService(UMovApplication.getInstance());
				// The service returns the value used from here on, so the list flag below is set
				// on the converted object.
				expressionValue = customFieldValueService.convertExpressionValueWithInternalIdToValueWithCustomEntityEntry(expressionValue, customField);
				// A field type of exactly "L" marks the value as coming from a list field.
				expressionValue.setDataCameFromListField(customField.getType().equals("L"));

			} else {
				// The field exists but has no values, so the empty value is returned as for a
				// missing field.
				expressionValue = new ExpressionValue(null, "");
			}

		} else {
			expressionValue = new ExpressionValue(null, "");
		}		
		
		return expressionValue;
		
	}

	public CustomField getCustomFieldFromJson(String customFieldId, JSONObject jsonObject) {
		
		// A CustomField is always returned; if parsing fails partway, attributes read before the
		// failure stay set and later ones are skipped.
		CustomField customField = new CustomField();
		
		try {
		
			
			if(jsonObject.has("type")) {
				customField.setType(jsonObject.getString("type"));
			}
			
			if(jsonObject.has("desc")) {
				customField.setDescription(jsonObject.getString("desc"));
			}
			
			if(jsonObject.has("view")) {
				// Only "1" grants viewing, and an absent key leaves the default untouched.
				customField.setAllowedToView(jsonObject.getString("view").equals("1"));
			}
			
			if(jsonObject.has("value")) {
				customField.setValue(jsonObject.getString("value"));
			}
			
			if(jsonObject.has("customEntityDataSourceId")) {
				// The id is read as a string and parsed to Long; a non-numeric value throws, which
				// the catch below absorbs, so "values" is then never read.
				customField.setCustomEntityDataSourceId(Long.valueOf(jsonObject.getString("customEntityDataSourceId")));
			}
			
			if(jsonObject.has("values")) {
				JSONArray jsonArrayValues = jsonObject.getJSONArray("values");
				
				for(int j=0; j<jsonArrayValues.length(); j++) {
					
					JSONObject jsonObjectValues = jsonArrayValues.getJSONObject(j);
					
					// An id is appended only when present, while every entry appends a value. For
					// example, [{id:a,value:A},{value:B},{id:c,value:C}] gives identifiers [a,c]
					// and values [A,B,C].
					if(jsonObjectValues.has("id")) {
						customField.getIdentifiers().addElement(jsonObjectValues.getString("id"));
					}
					
					customField.getValues().addElement(jsonObjectValues.getString("value"));
					
				}
			
			}
		
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return customField;
		
	}

    public ExpressionValue getCustomFieldValueWithRelationshipFromDatabase(Hashtable currentCustomFields, String customFieldAlias, String customFieldValueInternalId, TaskExecutionManager taskExecutionManager) {

        // Returns ExpressionValue("") when the alias is absent or no row's internal value matches.
        if(currentCustomFields.containsKey(customFieldAlias)) {

            CustomField customField = (CustomField) currentCustomFields.get(customFieldAlias);

            CustomFieldValueService customFieldValueService = new CustomFieldValueService(UMovApplication.getInstance().getApplicationContext());

            Iterator<CustomFieldValue> iterator = customFieldValueService.retrieveByCustomField(customField, taskExecutionManager).getQueryResult().iterator();

            while (iterator.hasNext()) {
                CustomFieldValue customFieldValue = iterator.next();

                // The match ignores case, and the first matching row decides the result.
                if(customFieldValueInternalId.equalsIgnoreCase(customFieldValue.getInternalValue())) {
                    ExpressionValue expressionValue = new ExpressionValue(customFieldValue.getExternalValue());
                    expressionValue.setFieldDescription(customField.getDescription());

                    return expressionValue;
                }
            }

        }

        return new ExpressionValue("");

    }
	
	public Hashtable getCustomFields(String json) {
		
		Hashtable customFields = new Hashtable(0);
		
		// Null, empty or whitespace-only input yields an empty table.
		if(json!=null && json.trim().length()>0) {
			
			try {
				
				JSONArray jsonArray = new JSONArray(json);
				
				for(int i=0; i<jsonArray.length(); i++) {
					
					JSONObject jsonObject = jsonArray.getJSONObject(i);

					String customFieldId = jsonObject.getString("id");
					
					CustomField customField = getCustomFieldFromJson(customFieldId, jsonObject);
					
					// A repeated id overwrites the earlier entry, so the last one in the array
					// wins.
					customFields.put(customFieldId, customField);

				}
				
			} catch (Exception ex) {
				// Any parse error empties the table, so callers get either every field or none.
				customFields.clear();
				ex.printStackTrace();
			}
			
		}
		
		return customFields;
		
	}
	
	/**
	 * Fields are written in Hashtable enumeration order, not in the order they were parsed.
	 */
	public String getCustomFieldsAsJSON(Hashtable customFieldsList) {
		
		try {

			Enumeration keys = customFieldsList.keys();
			
			JSONStringer j = new JSONStringer();

			j.array();
			
			while(keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				
				CustomField customField = (CustomField) customFieldsList.get(key);
				
				j.object();
				j.key("id");
				j.value(key);
				j.key("type");
				j.value(customField.getType());
				j.key("desc");
				j.value(customField.getDescription());
				j.key("view");
				// Writing "1" or "0" mirrors the parse rule, so the view flag survives a round
				// trip.
				j.value((customField.isAllowedToView() ? "1" : "0"));
				j.key("value");
				j.value(customField.getValue());
				j.key("customEntityDataSourceId");
				j.value(customField.getCustomEntityDataSourceId());
				j.key("values");
				j.array();
				
				for(int l=0; l<customField.getValues().size(); l++) {
					j.object();
					// An id is written only when identifiers has an entry at the same index.
					if(l < customField.getIdentifiers().size()) {
						j.key("id");
						j.value(customField.getIdentifiers().elementAt(l).toString());	
					}
					
					j.key("value");
					j.value((String) customField.getValues().elementAt(l));
					
					j.endObject();
				}
				
				j.endArray();
				
				j.endObject();
				
			}
			
			j.endArray();
			
			return j.toString();
						
		} catch(Exception ex) {
			// Any failure, including a null table, returns "" instead of partial JSON.
			return "";
		}
	}
	
}
