/*
 * Reads NFC tags three ways. readText joins the text of every well-known Text record, readJson
 * concatenates the payloads of application/json MIME records and decodes them as UTF-8, and
 * readTagIdAsDecimalFormat turns the tag id into a decimal string. The text and JSON readers first
 * compare the caller's MIME type with the one they expect and return "" on a mismatch or when the
 * tag has no NDEF support.
 */
package com.cyvavik.umovandroid.component.input;

import android.annotation.TargetApi;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

@SuppressWarnings("deprecation")
public class NFCReader {
	
	/**
	 * Rebuilt on every readText call, so it holds only the last result.
	 */
	public StringBuilder text;
	
	private boolean isExpectedMimeType(String mimeType, String expectedMimeType) {
		// A null mimeType throws NullPointerException here.
		if (mimeType.equals(expectedMimeType)) {
            return true;
        }

        Log.d("uMov", "Unexpected mime type: " + mimeType);
        return false;
	}
	
	private boolean isSupported(Ndef ndef) {
		if (ndef == null) {
			Log.i("uMov", "This tag not support NDEF");
			return false;
		}
		
		return true;
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	public String readText(Tag tag, String mimeType ) {
		text = new StringBuilder();
		String expectedMimeType = "text/plain";
		
		if (isExpectedMimeType(mimeType, expectedMimeType)) {
			
			Ndef ndef = Ndef.get(tag);
			
			
			if(!isSupported(ndef)) {
				return "";
			}
			
			// The cached message is the one read when the tag was discovered; it is null for a
			// blank tag, giving "".
			NdefMessage ndefMessage = ndef.getCachedNdefMessage();
			if (ndefMessage == null) {
				return "";
			}
			// Records that are not Text records return "", so they add nothing; texts are joined
			// with no separator.
			for (NdefRecord record : ndefMessage.getRecords()) {
				String recordText = readTextRecord(record);
				text.append(recordText);
			}
		}

		return text.toString();
	}
	
	/**
	 * Converts the tag id, read from its last byte to its first,
	 * to a decimal string.
	 */
	private String getTagIdAsString(byte[] bytes) {
  	  char[] HEX_CHAR_TABLE = {
				'0', '1','2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
		};
  	  
  	  char[] result = new char[bytes.length * 2];
  	    
  	    for ( int i = 0; i < bytes.length; i++ ) {
  	         int b;
  	         // Bytes are read from last to first. Example: id {0x01, 0x02} becomes "0201", parsed
  	         // as 513.
  	         b = bytes[bytes.length - i - 1] & 0xFF;
  	         result[i * 2] = HEX_CHAR_TABLE[b >>> 4];
  	         result[i * 2 + 1] = HEX_CHAR_TABLE[b & 0x0F];
  	    }
  	    
  	    // An empty id, an id longer than 8 bytes, or an 8-byte id starting with a digit from 8 to
  	    // f makes parseLong throw NumberFormatException.
  	    return String.valueOf(Long.parseLong(new String( result ), 16));
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	public String readTagIdAsDecimalFormat(Tag tag, String mimeType) {
		byte[] id = tag.getId();
		return getTagIdAsString(id);
	}
	
	public String readJson(Tag tag, String mimeType) {
		String expectedMimeType = "application/json";
		if (isExpectedMimeType(mimeType, expectedMimeType)) {
	        try {
	        	Ndef ndef = Ndef.get(tag);
	        	if(!isSupported(ndef)) { 
	        		return "";
	        	}
	        	
	        	// A null cached message throws at getRecords, which is caught below and yields "".
	        	NdefMessage message = ndef.getCachedNdefMessage();
	        	NdefRecord[] records = message.getRecords();
	        	
	        	ByteArrayOutputStream output = new ByteArrayOutputStream();
	        	for(NdefRecord record : records) {
	        		// Matches the type bytes against "application/json" exactly; payloads of
	        		// several matching records are appended in order.
	        		if(record.getTnf() == NdefRecord.TNF_MIME_MEDIA && 
	        				Arrays.equals(record.getType(), expectedMimeType.getBytes())) {
	        			output.write(record.getPayload());
	        		}
	        	}
	        	
	        	return new String(output.toByteArray(), "UTF-8");
	        	
	        	
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	        
		}
		
		return "";
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	private String readTextRecord(NdefRecord record) {
		// Only records with TNF well-known and type Text are decoded.
		return readText(record, NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT);
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	private String readText(NdefRecord record, short tnf, byte[] type) {
		try {
			// TNF
			if (record.getTnf() != tnf) {
				return "";
			}
			

			// Type
			if (!Arrays.equals(record.getType(), type)) {
				return "";
			}
			
			// Payload
			byte[] data = record.getPayload();
			byte flags = data[0];

			// An empty payload throws at data[0], which is caught below and yields an empty string.
			boolean isUTF8Encoded = ((flags & 0x80) == 0);
			String encoding = isUTF8Encoded ? "UTF-8" : "UTF-16";
			int languageCodeLength = flags & 0x3F;

			// A language length beyond the payload makes the String constructor throw an
			// IndexOutOfBoundsException, which is logged as malformed below.
			String s = new String(data, 1 + languageCodeLength, data.length - 1
					- languageCodeLength, encoding);

			return s;
		} catch (UnsupportedEncodingException e) {
			Log.e("uMov", "Unsupported Encoding", e);
		} catch (IndexOutOfBoundsException e) {
			Log.e("uMov", "Malformed Text record", e);
		}
		
		return "";
	}

}
