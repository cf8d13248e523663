/*
 * Builds a list field over custom entity 5 through ComponentsFactory against a fresh database and
 * checks which entries become its options. setUp clears the DataBaseManager and feature toggle
 * caches. It then seeds three entries for entity 5, one for entity 6, and a list filter for field
 * 30 that excludes alternativeId REC. tearDown clears the ExpressionsController singleton and both
 * caches and closes the database. Both tests expect the same two options.
 */
package com.cyvavik.umovandroid.listdatasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvavik.umovandroid.component.ComponentsFactory;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.component.TTList;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityListContentElement;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.FeatureToggleService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A list field over a custom entity, built by the components factory: its options are the
 * entity's entries that pass the field's list filter, in memory or, with feature 1041, in SQL.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomEntityListFieldTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Clearing the cached instance and toggle makes getInstance and the toggle lookup start
        // over for this test.
        DataBaseManager.instance = null;
        FeatureToggleService.cachedFeatureToggle = null;
        SQLiteDatabase db = DataBaseManager.getInstance(context).getSqLiteDatabase();
        db.execSQL("insert into CUSTOMENTITY(id, description) values (5, 'Cities')");
        db.execSQL("insert into CUSTOMENTITYENTRY(customEntityId, id, description, alternativeId) values (5, 1, 'Porto Alegre', 'POA')");
        db.execSQL("insert into CUSTOMENTITYENTRY(customEntityId, id, description, alternativeId) values (5, 2, 'Recife', 'REC')");
        db.execSQL("insert into CUSTOMENTITYENTRY(customEntityId, id, description, alternativeId) values (5, 3, 'Canoas', 'CAN')");
        // This entry belongs to entity 6 and must not appear among entity 5's options.
        db.execSQL("insert into CUSTOMENTITYENTRY(customEntityId, id, description, alternativeId) values (6, 4, 'Other', 'OTH')");
        // objectType 3 with objectId 30 ties this filter to the field that options builds, and its
        // expression keeps entries whose alternativeId is not REC.
        db.execSQL("insert into VALIDATIONEXPRESSION(objectType, objectId, moment, expression,"
                + " negativeOrPositiveSentence, whatDoIfReturnsFalse) values (3, 30, 4, '$C{5,alternativeId}~neq~REC', 'F', 0)");
    }

    @After
    public void tearDown() {
        ExpressionsController.instance = null;
        FeatureToggleService.cachedFeatureToggle = null;
        DataBaseManager.getInstance(context).closeDataBase();
        DataBaseManager.instance = null;
    }

    private List<String> options() {
        ExpressionsController.instance = null;
        Field field = new Field();
        field.setId(30);
        field.setFieldType("L");
        field.setListType("U");
        // The list data names entity 5, with alternativeId as each option's internal value and
        // description as its shown value, which gives strings like POA=Porto Alegre.
        field.setListData("$C{5,alternativeId,description}");
        TTComponent component = ComponentsFactory.getInstance().makeComponent(field, context, new TaskExecutionManager());
        // If the factory returns any component other than a TTList, the test fails with that
        // component's class name.
        assertTrue(component.getClass().getName(), component instanceof TTList);
        List<String> shown = new ArrayList<>();
        for (ActivityListContentElement element : ((TTList) component).getDataSource().getData().getElements()) {
            shown.add(element.getInternalValue() + "=" + element.getExternalValue());
        }
        return shown;
    }

    @Test
    public void theListFilterDropsEntriesInMemory() {
        List<String> shown = options();

        // Of the three entries of entity 5, only Recife (REC) is filtered out, and the entity 6
        // entry never appears.
        assertEquals(2, shown.size());
        assertTrue(shown.toString(), shown.contains("POA=Porto Alegre") && shown.contains("CAN=Canoas"));
    }

    @Test
    public void withTheSqlToggleTheFilterRunsInTheQuery() {
        // Enables feature 1041 for this test only; the expected options are unchanged, so both
        // paths must apply the same filter.
        DataBaseManager.getInstance(context).getSqLiteDatabase().execSQL("insert into FEATURETOGGLE(featureId) values (1041)");

        List<String> shown = options();

        assertEquals(2, shown.size());
        assertTrue(shown.toString(), shown.contains("POA=Porto Alegre") && shown.contains("CAN=Canoas"));
    }
}
