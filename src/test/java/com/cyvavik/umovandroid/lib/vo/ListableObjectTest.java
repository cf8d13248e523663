/*
 * Checks that ListableObject gives the same indexed options whether it is filled one SimpleModel
 * at a time or from parallel lists of identifiers and values.
 */
package com.cyvavik.umovandroid.lib.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public class ListableObjectTest {

    @Test
    public void optionsAddedOrSetAsListsAreReadBackByIndex() {
        ListableObject listableObject = new ListableObject();
        listableObject.add(new SimpleModel("1", "Um", "10"));
        listableObject.add(new SimpleModel("2", "Dois", "20"));
        assertEquals(Arrays.asList("1", "2"), listableObject.getListIdentifiers());
        assertEquals("Dois", listableObject.get(1).getDescription());
        // The SimpleModel arguments are id, description and object id, so index 1 reads Dois and
        // 20.
        assertEquals("20", listableObject.get(1).getObjectId());

        ListableObject fromLists = new ListableObject();
        fromLists.setListIdentifiers(Arrays.asList("a", "b"));
        fromLists.setListValues(Arrays.asList("A", "B"));
        assertEquals("b", fromLists.get(1).getInternalValue());
        // Options built from lists carry no object id.
        assertNull(fromLists.get(1).getObjectId());
    }
}
