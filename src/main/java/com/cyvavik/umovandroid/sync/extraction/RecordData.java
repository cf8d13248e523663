/*
 * Wraps one record's fields as strings and hands them out through a single cursor, so callers must
 * read fields in the exact order the record was written. Each typed getter advances the cursor
 * through getNextString and then converts the text. The variants without a default throw
 * EntityExtractorException with the failing field's index, while those with a default return it
 * instead. skip advances the cursor without reading.
 */
package com.cyvavik.umovandroid.sync.extraction;

import java.util.List;

public class RecordData {
    private List<String> fields;
    /**
     * Starts at -1 because getNextString increments before reading, so the first call returns
     * field 0.
     */
    private int fieldIndex = -1;

    public RecordData(List<String> fields) {
        this.fields = fields;
    }

    public boolean getNextBooleanAs1Or0() {
        return this.getNextBoolean("1");
    }

    public boolean getNextBooleanAsSOrN() {
        return this.getNextBoolean("S");
    }

    public double getNextDouble() {
        String v = this.getNextString();
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException ex) {
            // fieldIndex already points at the field just consumed, so the exception reports the
            // position of the bad value.
            throw new EntityExtractorException("Number(double) expected, but was '" + v + "'.", this.fieldIndex);
        }
    }

    public double getNextDouble(double defaultValue) {
        String v = this.getNextString();

        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException ex) {
            // The cursor has still moved past the bad field, so the next read continues with the
            // following one.
            return defaultValue;
        }
    }

    public int getNextInt() {
        String v = this.getNextString();
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException ex) {
            throw new EntityExtractorException("Number expected, but was '" + v + "'.", this.fieldIndex);
        }
    }

    public int getNextInt(int defaultValue) {
        String v = this.getNextString();

        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public long getNextLong() {
        String v = this.getNextString();
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException ex) {
            throw new EntityExtractorException("Number expected, but was '" + v + "'.", this.fieldIndex);
        }
    }

    public long getNextLong(long defaultValue) {
        String v = this.getNextString();

        try {
            return Long.parseLong(v);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public String getNextString() {
        this.fieldIndex++;
        // Only the upper bound is checked; with three fields, a fourth read sets fieldIndex to 3
        // and throws, and the index stays advanced.
        if (this.fieldIndex >= this.fields.size()) {
            throw new EntityExtractorException("Index out of bounds.", this.fieldIndex);
        }
        return this.fields.get(this.fieldIndex);
    }

    public void skip() {
        this.skip(1);
    }

    public void skip(int amount) {
        // No bounds check here; running past the end only shows up at the next getNextString.
        this.fieldIndex += amount;
    }

    public List<String> getFields() {
        return this.fields;
    }

    private boolean getNextBoolean(String trueValue) {
        String s = this.getNextString();
        // The comparison is exact and case-sensitive, so "s" or " S" read as false.
        return s.equals(trueValue);
    }
}
