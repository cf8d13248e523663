/*
 * Round-trips custom fields through CustomFieldManager. getCustomFieldsAsJSON writes a table of
 * fields keyed by id, and getCustomFields reads such JSON back into a Hashtable of CustomField,
 * whose option identifiers and values are held in parallel vectors.
 */
package com.cyvavik.umovandroid.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvavik.umovandroid.lib.vo.CustomField;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomFieldManagerTest {

    @Test
    public void customFieldsWrittenAsJsonAreReadBack() {
        CustomField field = new CustomField();
        field.setType("L");
        field.setDescription("Cor");
        field.setAllowedToView(true);
        field.setValue("2");
        field.setCustomEntityDataSourceId(15);
        // Identifiers and values pair up by index: index 1 pairs 2 with Verde, which is also the
        // field's value.
        field.getIdentifiers().addElement("1");
        field.getValues().addElement("Azul");
        field.getIdentifiers().addElement("2");
        field.getValues().addElement("Verde");
        Hashtable<String, CustomField> fields = new Hashtable<>();
        fields.put("31", field);

        CustomFieldManager manager = new CustomFieldManager();
        Hashtable read = manager.getCustomFields(manager.getCustomFieldsAsJSON(fields));

        CustomField readField = (CustomField) read.get("31");
        assertEquals("Cor", readField.getDescription());
        assertTrue(readField.isAllowedToView());
        assertEquals(15, readField.getCustomEntityDataSourceId());
        assertEquals("Verde", readField.getValues().get(1));
        assertEquals("2", readField.getIdentifiers().get(1));
        // Truncated JSON with a non-numeric data source id gives an empty table, not an exception.
        assertTrue(manager.getCustomFields("[{\"id\":\"1\",\"customEntityDataSourceId\":\"x\"},").isEmpty());
    }

    @Test
    public void fieldsWithValuesLackingAnIdAreStillWritten() {
        CustomFieldManager manager = new CustomFieldManager();
        // The second option has a value but no id, yet both options survive reading and writing
        // again.
        Hashtable read = manager.getCustomFields("[{\"id\":\"31\",\"type\":\"L\",\"desc\":\"Cor\","
                + "\"values\":[{\"id\":\"1\",\"value\":\"Azul\"},{\"value\":\"Verde\"}]}]");

        Hashtable again = manager.getCustomFields(manager.getCustomFieldsAsJSON(read));

        CustomField field = (CustomField) again.get("31");
        assertEquals("Cor", field.getDescription());
        assertEquals(2, field.getValues().size());
        assertEquals("Verde", field.getValues().get(1));
        // Values keep their order, Azul at 0 and Verde at 1, and the first identifier is still 1.
        assertEquals("1", field.getIdentifiers().get(0));
    }
}
