/*
 * Serializes a CustomFieldValue for Gson as a flat JSON object. Only the field id, internal value
 * and external value are written, so the service's JSON lists carry just those three properties
 * per element.
 */
package com.cyvavik.umovandroid.service;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;

import java.lang.reflect.Type;

public final class CustomFieldValueSerializer implements JsonSerializer<CustomFieldValue> {

    @Override
    public final JsonElement serialize(CustomFieldValue object, Type type, JsonSerializationContext context) {
        CustomFieldValue customFieldValue = object;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("customFieldId", customFieldValue.getCustomFieldId());
        jsonObject.addProperty("internalValue", customFieldValue.getInternalValue());
        jsonObject.addProperty("externalValue", customFieldValue.getExternalValue());

        return jsonObject;
    }
}
