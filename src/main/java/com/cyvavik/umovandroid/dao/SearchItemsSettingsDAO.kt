/*
 * Maps SearchItemsSettings records to the SEARCHITEMSSETTINGS table through the generic DAO base.
 * The base class drives the three overrides: the matching criteria, the column values to write,
 * and the reading of a cursor row. The remaining methods filter rows by section, either alone or
 * together with the consult flag stored as 1.
 */
package com.cyvavik.umovandroid.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.cyvavik.umovandroid.db.Criteria
import com.cyvavik.umovandroid.model.DataResult
import com.cyvavik.umovandroid.model.SearchItemsSettings

class SearchItemsSettingsDAO(currentContext: Context) : DAO<SearchItemsSettings>(TABLENAME, currentContext) {

    /**
     * A row is matched by the pair of recordId and sectionId, not by id. Two records with the same
     * pair therefore refer to the same row. A null record throws.
     */
    override fun getDefaultCriteriaToCompare(record: SearchItemsSettings?): Criteria {
        return Criteria(COLUMN_RECORDID, record!!.recordId).and(COLUMN_SECTIONID, record.sectionId)
    }

    override fun setContentValuesToCreateOrUpdate(record: SearchItemsSettings?, contentValues: ContentValues?) {
        // Both parameters are asserted non-null, so a null record or ContentValues throws here.
        contentValues!!.put(COLUMN_ID, record!!.id)
        contentValues.put(COLUMN_RECORDID, record.recordId)
        contentValues.put(COLUMN_SECTIONID, record.sectionId)
        // Boolean values are written through ContentValues, which SQLite stores as 1 or 0, and
        // readFromCursor compares them with 1 when reading back.
        contentValues.put(COLUMN_CONSULT, record.toConsult)
        contentValues.put(COLUMN_IS_CUSTOM_FIELD, record.customField)
    }

    override fun readFromCursor(cursor: Cursor?): SearchItemsSettings {
        val record = SearchItemsSettings()
        // getColumnIndexOrThrow raises IllegalArgumentException if a column is missing from the
        // query's projection.
        record.id = cursor!!.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID))
        record.recordId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RECORDID))
        record.sectionId = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_SECTIONID))
        // Only a stored 1 reads as true, so 0 or any other integer gives false.
        record.toConsult = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CONSULT)) == 1
        record.customField = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_IS_CUSTOM_FIELD)) == 1
        return record
    }

    fun retrieveBySectionId(sectionId: Long): DataResult<SearchItemsSettings> {
        return retrieve(Criteria(COLUMN_SECTIONID, sectionId))
    }

    fun existsSearchItemsSettingsBySectionId(sectionId: Long): Boolean {
        // The method counts matching rows instead of loading them and returns true for any count
        // of 1 or more.
        return getRecordsCount(Criteria(COLUMN_SECTIONID, sectionId)) > 0
    }


    fun deleteBySection(sectionId: Long) {
        delete(Criteria(COLUMN_SECTIONID, sectionId))
    }

    /**
     * The consult filter compares with 1, the value true is stored as, so only settings flagged
     * for consult are returned.
     */
    fun getCriterionsBySectionIdAndToConsultTrue(sectionId: Long): DataResult<SearchItemsSettings> {
        return retrieve(
                Criteria(COLUMN_SECTIONID, sectionId)
                        .and(COLUMN_CONSULT, 1))
    }

    /**
     * Uses the same filter as getCriterionsBySectionIdAndToConsultTrue but only counts rows, so a
     * section with none flagged returns false.
     */
    fun existsAtLeastOneCriteriaForConsult(sectionId: Long): Boolean {
        return getRecordsCount(
                Criteria(COLUMN_SECTIONID, sectionId)
                        .and(COLUMN_CONSULT, 1)) > 0
    }

    companion object {
        const val TABLENAME = "SEARCHITEMSSETTINGS"
        const val COLUMN_ID = "id"
        const val COLUMN_RECORDID = "recordId"
        const val COLUMN_SECTIONID = "sectionId"
        const val COLUMN_CONSULT = "toConsult"
        const val COLUMN_IS_CUSTOM_FIELD = "isCustomField"
    }
}
