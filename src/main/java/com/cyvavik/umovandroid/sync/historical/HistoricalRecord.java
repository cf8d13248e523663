/*
 * Collects one record's fields as strings and serializes them in the sync text format: fields are
 * joined by '|' and the record is closed with '^'. The numeric overloads store String.valueOf of
 * the number. The escaping variants first pass text through
 * doProtocolCharactersEscapeAndUrlEncode, so field content cannot be mistaken for the delimiters.
 */
package com.cyvavik.umovandroid.sync.historical;

import java.util.Vector;

public class HistoricalRecord {

    /**
     * Null entries are allowed here and are printed as empty fields by toString.
     */
    public final Vector<String> fields = new Vector<>();

    public void addField(final String value){
        fields.add(value);
    }

    public void addField(final int value){
        fields.add(String.valueOf(value));
    }


    public void addField(final long value){
        fields.add(String.valueOf(value));
   }

    /**
     * Escapes backslashes as well and leaves '@' unchanged; a null value is stored as null.
     */
    public void addFieldWithEscapeOfProtocolCharactersAndUrlEncode(final String value){
        String v = doProtocolCharactersEscapeAndUrlEncode(value, false, true);
        fields.add(v);
    }
    
    /**
     * Same escaping as above, except that backslashes are left untouched.
     */
    public void addFieldWithEscapeOfProtocolCharactersAndUrlEncodeForJson(final String value){
    	String v = doProtocolCharactersEscapeAndUrlEncode(value, false, false);
    	fields.add(v);
    }
    
    /**
     * Copies value one character at a time. It prefixes =, ^, | and * with a backslash, does the
     * same for @ or a backslash only when the flags ask, and replaces +, &, the double quote and %
     * with the literal text shown. Example: a=b|c becomes a\=b\|c. Null input returns null.
     */
    public String doProtocolCharactersEscapeAndUrlEncode(final String value, boolean escapeAlsoAt, boolean escapeBackslash) {
        if(value == null) return null;

        StringBuffer s = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '@':
                	if (escapeAlsoAt)
                		s.append("\\@");
                	else 
                		s.append(c);
                    break;
                    
                case '=':
                    s.append("\\=");
                    break;
                    
                case '+':
                    // The doubled percent is appended literally, because StringBuffer.append does
                    // no format expansion, so '+' turns into the four characters %%2B.
                    s.append("%%2B");
                    break;

                case '^':
                    s.append("\\^");
                    break;

                case '|':
                    s.append("\\|");
                    break;

                case '*':
                    s.append("\\*");
                    break;
                    
                case '&':
                    s.append("%26");
                    break;
                    
                case '\\':
                	if (escapeBackslash) {
	                	s.append("\\\\");
                	} else {
                		s.append(c);
                	}
                    break;
                    
                case '"':
                	s.append("%%22");
                	break;

                case '%':
                    s.append("%%25");
                    break;

                default:
                    	s.append(c);
                    break;
            }
        }

        return s.toString();
    }

    @Override
    public String toString() {
        // Example: the fields 1, null, x give 1||x^, while a record with no fields gives an empty
        // string rather than a lone ^.
        final StringBuffer output = new StringBuffer();

        if (fields.size() > 0) {
            for (int i = 0; i < fields.size(); i++) {
                String field = fields.elementAt(i);
                if (field == null){
                    field = "";
                }

                output.append(field);
                if (i != fields.size() - 1) {
                    output.append('|');            
                }
            }

            output.append('^');
        }
        else {
            return "";
        }
       
        return output.toString();
    }

}
