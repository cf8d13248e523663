/*
 * Stores sections 10 and 11 of activity 3 and section 20 of activity 4 in SECTION, then adds three
 * fields through FieldDAO. They are an audio recorder in section 10, a numeric field that does not
 * accept null in section 11, and a numeric field in section 20. Each test reads through joins with
 * those sections, or first adds a validation or value expression row by SQL and sees how the field
 * queries change. The DataBaseManager singleton is cleared before and after each test so each one
 * starts from a fresh manager.
 */
package com.cyvavik.umovandroid.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The section field queries over SECTION, VALIDATIONEXPRESSION and VALUEEXPRESSION.
 */
@RunWith(RobolectricTestRunner.class)
public class FieldDAOTest {

    private Context context;
    private FieldDAO dao;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        DataBaseManager.instance = null;
        SQLiteDatabase db = DataBaseManager.getInstance(context).getSqLiteDatabase();
        db.execSQL("insert into SECTION(id, activityId) values (10, 3)");
        db.execSQL("insert into SECTION(id, activityId) values (11, 3)");
        db.execSQL("insert into SECTION(id, activityId) values (20, 4)");
        dao = new FieldDAO(context);
        dao.create(field(1, 10, Field.FIELD_TYPE_AUDIO_RECORDER, true));
        dao.create(field(2, 11, Field.FIELD_TYPE_TEXT_FIELD_NUMERIC, false));
        dao.create(field(3, 20, Field.FIELD_TYPE_TEXT_FIELD_NUMERIC, true));
    }

    @After
    public void tearDown() {
        DataBaseManager.getInstance(context).closeDataBase();
        DataBaseManager.instance = null;
    }

    @Test
    public void fieldsAreFoundThroughTheSectionsOfTheActivity() {
        // Fields 1 and 2 sit in sections of activity 3, so two come back, and only activity 3
        // holds the audio recorder.
        assertEquals(2, dao.retrieveActivityTaskSectionFields(3).getQueryResult().size());
        assertTrue(dao.thereAreAudioRecorderFieldsOnActivityTask(3));
        assertFalse(dao.thereAreAudioRecorderFieldsOnActivityTask(4));
    }

    @Test
    public void aMandatoryFieldLeavesTheListOnceAValidationExpressionChecksIt() {
        // Field 2 is the only field here that does not accept null, and it has no validation
        // expression yet, so it is listed for section 11.
        assertEquals(2, dao.retrieveMandatoryWithoutValidationExpressionsBySection(11).getQueryResult().get(0).getId());
        // The inserted row names field 2 as its objectId, and once it exists the list for section
        // 11 is empty.
        DataBaseManager.getInstance(context).getSqLiteDatabase()
                .execSQL("insert into VALIDATIONEXPRESSION(objectType, objectId, moment, expression) values (3, 2, 1, 'x')");
        assertTrue(dao.retrieveMandatoryWithoutValidationExpressionsBySection(11).getQueryResult().isEmpty());
    }

    @Test
    public void onlyFieldsComputingALinearDistanceBecomeLinearDistanceFields() {
        // Only field 3 gets a value expression calling the linear distance function. The transform
        // turns it into a visible linear distance field and leaves field 2 numeric.
        DataBaseManager.getInstance(context).getSqLiteDatabase()
                .execSQL("insert into VALUEEXPRESSION(objectType, objectId, moment, expression) values (3, 3, 1, '$M{LINEAR_DISTANCE}')");
        dao.transformFieldsWithLinearDistanceFunctionInVisibleTTLinearDistanceFieldType();

        Field transformed = dao.retrieveById(3);
        assertEquals(Field.FIELD_TYPE_LINEAR_DISTANCE, transformed.getFieldType());
        assertTrue(transformed.isVisible());
        assertEquals(Field.FIELD_TYPE_TEXT_FIELD_NUMERIC, dao.retrieveById(2).getFieldType());
        // Section 20, which holds field 3, now reports a linear distance field.
        assertTrue(dao.hasLinearDistanceSectionField(20));
    }

    /**
     * Sets only id, section, type and acceptNull; acceptNull false is what makes a field count as
     * mandatory in these queries.
     */
    private Field field(long id, long sectionId, String fieldType, boolean acceptNull) {
        Field field = new Field();
        field.setId(id);
        field.setSectionId(sectionId);
        field.setFieldType(fieldType);
        field.setAcceptNull(acceptNull);
        return field;
    }
}
