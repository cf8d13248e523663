/*
 * Builds one ECA history item from a field historical: item, section and section field come from
 * sibling binders, then the value is chosen by field type. A list field with an empty value joins
 * its list entries, an image field copies its stored photo as a PNG under the uMovPrinter folder
 * of the app's external files directory and uses that path, and other fields pass their value
 * through.
 */
package com.cyvavik.umovandroid.model.eca.binder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import br.com.alrorel.umov.eca.connector.context.input.ActivityHistoryItem;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.ReadBytesResult;
import com.cyvavik.umovandroid.service.MediaHistoricalService;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.io.File;
import java.io.FileOutputStream;

public class ActivityHistoryItemBinder extends GenericEcaBinder {
	
	/**
	 * Folder name under the external files directory; it is public and not final, so changing it
	 * moves where both path builders point.
	 */
	public static String UMOV_PRINTER_PATH = "uMovPrinter";

	public static ActivityHistoryItem createBinder(Context context,	FieldHistorical fieldHistorical) {

		ActivityHistoryItem activityHistoryItem = new ActivityHistoryItem();

		activityHistoryItem.setId(fieldHistorical.getId());
		activityHistoryItem.setItem(ItemBinder.createBinder(fieldHistorical.getItemId(), fieldHistorical.getItemAlternativeId(), fieldHistorical.getItemDescription()));
		activityHistoryItem.setSection(SectionBinder.createBinder(fieldHistorical.getSectionId(), fieldHistorical.getSectionDescription(), fieldHistorical.getSectionAlternativeId()));
		activityHistoryItem.setSectionField(SectionFieldBinder.createBinder(fieldHistorical.getFieldId(), fieldHistorical.getFieldDescription(), fieldHistorical.getFieldType(), fieldHistorical.getFieldAlternativeId(), fieldHistorical.isFieldVisible(), fieldHistorical.isFieldShowAtCheckData()));

		if (TextUtils.isEmpty(fieldHistorical.getValue()) && fieldHistorical.getFieldType().equals("L")) {			
			setValueAndValueForExibitionWhenFieldTypeMultipleList(fieldHistorical, activityHistoryItem);			
		} else if ("I".equals(fieldHistorical.getFieldType())) {		 
			setValueAndValueForExibitionWhenFieldTypeImage(context,fieldHistorical, activityHistoryItem);
		} else {			
			setValueAndValueForExibitionWhenOtherFieldsTypes(fieldHistorical, activityHistoryItem);
		}

		return activityHistoryItem;

	}
	
    /**
     * For a file name of 42 this gives the root path, a separator and 42.png; the extension is
     * always appended, so callers pass the bare name.
     */
    public static String mountFilePath(String fileName) {
		
		return mountRootPath() + File.separator + fileName + ".png";
	}

	public static String mountRootPath() {
		return UMovApplication.getInstance().getExternalFilesDir(null).getAbsolutePath() + File.separator + UMOV_PRINTER_PATH;
	}
	
	/**
	 * Obtem uma imagem da memoria interna, salva ela na memoria externa e retorna o caminho dela
	 * (ou vazio em caso de falha).
	 */
	private static String savePhotoInExternalStorage(Context context,String mediaHistoricalIdFieldHistorical) {
		
		File externalStorage;
		FileOutputStream output = null;
		
		try {

			// The folder is created before the file path is built so the output stream below has a
			// parent directory to write into.
			externalStorage = new File(mountRootPath());
			
			if (!externalStorage.exists()) {
				externalStorage.mkdir();
			}
			
			externalStorage = new File(mountFilePath(mediaHistoricalIdFieldHistorical));

			MediaHistoricalService mediaHistoricalService = new MediaHistoricalService(context);

			// The field value is parsed as the media historical id; a non-numeric value throws
			// and, like any exception in this block, makes the method return an empty string.
			MediaHistorical mediaHistorical = mediaHistoricalService.retrieveById(Long.valueOf(mediaHistoricalIdFieldHistorical));

			ReadBytesResult readBytesResult = new UMovUtils(UMovApplication.getInstance().getApplicationContext()).getBytesFromFile(mediaHistorical.getFileNameWithPath());
			
			Bitmap bitmap =  null;
			
			if (readBytesResult.isSuccess()) {
				bitmap = BitmapFactory.decodeByteArray(readBytesResult.getData(), 0, readBytesResult.getData().length);
			}else{
				// A failed read returns before any output file is opened, so the finally block
				// finds no stream to close.
				return "";
			}
				
			output = new FileOutputStream(externalStorage);
			
			bitmap.compress(Bitmap.CompressFormat.PNG, 100,output);

			output.flush();

		} catch (Exception e) {

			return "";

		} finally {

			// Once opened, the stream is closed on every path, and an error while closing is
			// swallowed so it never replaces the method's result.
			if (output != null) {

				try {
					output.close();
				} catch (Exception exc) {
					
				}

			}

		}

		return mountFilePath(mediaHistoricalIdFieldHistorical);
	}
	
	/**
	 * value always takes the raw value, while valueForExibition prefers the external value and
	 * falls back to the raw one when the external value is empty or null.
	 */
	private static void setValueAndValueForExibitionWhenOtherFieldsTypes(FieldHistorical fieldHistorical, ActivityHistoryItem activityHistoryItem) {
		
		activityHistoryItem.setValue(fieldHistorical.getValue());
		
		if (TextUtils.isEmpty(fieldHistorical.getExternalValue())) {
			activityHistoryItem.setValueForExibition(fieldHistorical.getValue());
		}else{
			activityHistoryItem.setValueForExibition(fieldHistorical.getExternalValue());
		}
		
	}
	
	private static void setValueAndValueForExibitionWhenFieldTypeImage(Context context, FieldHistorical fieldHistorical, ActivityHistoryItem activityHistoryItem) {
		
			
        // Only value is set for images, to the saved path or an empty string; valueForExibition is
        // left untouched.
        activityHistoryItem.setValue(savePhotoInExternalStorage(context,fieldHistorical.getValue()));
		
	}

	/**
	 * Builds two parallel strings from the list entries, alternative ids for value and
	 * descriptions for display, each entry followed by a spaced comma.
	 */
	private static void setValueAndValueForExibitionWhenFieldTypeMultipleList(FieldHistorical fieldHistorical, ActivityHistoryItem activityHistoryItem) {
		
		StringBuilder value = new StringBuilder();
		StringBuilder valueForExibition = new StringBuilder();						
		
		for (SimpleModel simpleModel : fieldHistorical.getListValue()) {										
			value.append(simpleModel.getAlternativeId());
			value.append(" , ");
			valueForExibition.append(simpleModel.getDescription());
			valueForExibition.append(" , ");
		}
		
		// Removes the last comma: entries A and B give "A , B , ", then "A , B  " with two
		// trailing spaces. With no entries nothing is removed and both values stay empty.
		if (value.length() > 0) {
			value.deleteCharAt(value.toString().length() - 2);
			valueForExibition.deleteCharAt(valueForExibition.toString().length() - 2);
		}
		
		activityHistoryItem.setValue(value.toString());
		activityHistoryItem.setValueForExibition(valueForExibition.toString());
	}	

}
