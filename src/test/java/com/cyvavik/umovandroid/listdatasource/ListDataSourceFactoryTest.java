/*
 * Checks which ListDataSource subclass ListDataSourceFactory returns for a list field's list data,
 * and what a constant list yields. A JSON array gives ConstantListDataSource. A $X{...} operand
 * picks the source by its type letter, and its arguments name the internal and external value
 * columns. The field id passed to createDataSource is kept on the source.
 */
package com.cyvavik.umovandroid.listdatasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityListContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The data source of a list field chosen from its list data, as the field components ask for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ListDataSourceFactoryTest {

	private ListDataSource create(String listData) {
		// Every source here is created for field id 30.
		return new ListDataSourceFactory(RuntimeEnvironment.getApplication(), new TaskExecutionManager()).createDataSource(listData, 30);
	}

	@Test
	public void constantListFeedsTheFieldOptions() {
		ListDataSource source = create("[{\"id\":\"1\",\"value\":\"Yes\",\"objectId\":\"\"},{\"id\":\"2\",\"value\":\"No\",\"objectId\":\"\"}]");

		assertTrue(source instanceof ConstantListDataSource);
		ActivityListContent content = source.getData();
		assertEquals(2, content.getElements().size());
		assertEquals("2", content.getElements().get(1).getInternalValue());
		assertEquals("No", content.getElements().get(1).getExternalValue());
		assertEquals(30, source.getListFieldId());
	}

	@Test
	public void anOptionWithoutDescriptionDropsTheWholeConstantList() {
		// The second option's empty value makes getData return no elements at all, not just one
		// fewer.
		ActivityListContent content = create("[{\"id\":\"1\",\"value\":\"Yes\",\"objectId\":\"\"},{\"id\":\"2\",\"value\":\"\",\"objectId\":\"\"}]").getData();

		assertTrue(content.getElements().isEmpty());
	}

	@Test
	public void operandTypePicksTheSourceAndArgumentsNameTheColumns() {
		ListDataSource customEntity = create("$C{5,alternativeId,description}");
		assertTrue(customEntity instanceof CustomEntityListDataSource);
		// The arguments after the entity id name the internal value field and then the external
		// value field.
		assertEquals("alternativeId", customEntity.getInternalValueField());
		assertEquals("description", customEntity.getExternalValueField());

		assertTrue(create("$T{1}") instanceof TaskListDataSource);
		assertTrue(create("$L{1}") instanceof LocationListDataSource);
		assertTrue(create("$P{1}") instanceof PersonListDataSource);
		assertTrue(create("$O{3}") instanceof ConnectorListDataSource);
		assertTrue(create("Z") instanceof MultimediaExternalConnectorDatasource);
		// The unrecognised operand type Q falls back to the constant list source.
		assertTrue(create("$Q{1}") instanceof ConstantListDataSource);
	}
}
