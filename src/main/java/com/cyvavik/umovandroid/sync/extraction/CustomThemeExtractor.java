/*
 * Stores the theme sent by the server, keeping only the fields the app uses. Each record wipes the
 * stored theme and writes the new one, so after a pass only the last record remains. onExtractEnd
 * keeps the base deletion step and then releases the MaterialDesignShowMessageService instance.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;
import android.graphics.Color;

import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;

public class CustomThemeExtractor extends EntityExtractor {

	private final CustomThemeService customThemeService;

	public CustomThemeExtractor(final Context context) {
		customThemeService = new CustomThemeService(context);
	}

	/**
	 * Only an exact match with Color.WHITE is replaced; the flag records that the color was
	 * changed from the value received.
	 */
	private void shiftColorFromWhiteToDefaultSystemGray(CustomTheme customTheme) {
		if (customTheme.getComponentsPrimaryColor() == Color.WHITE) {
			// 0xFF999999, the default system gray
			customTheme.setComponentsPrimaryColor(-6710886);
			customTheme.setPrimaryColorUpdatedFromWhiteToDefaultSystemGray(true);
		}
	}

	@Override
	public void extractRecord(final RecordData recordData) {
		// The record has ten fields in a fixed order; every skip call must stay so that the color,
		// icon group and flag are read from the right positions.
		CustomTheme customTheme = new CustomTheme();

		// Fields not used by the app are skipped
		recordData.skip();
		recordData.skip();
		customTheme.setComponentsPrimaryColor(recordData.getNextInt());

		recordData.skip();
		recordData.skip();
		recordData.skip();
		recordData.skip();
		customTheme.setButtonsIconsGroup(recordData.getNextInt());

		customTheme.setShowFieldTypeIcon(recordData.getNextBooleanAs1Or0());

		recordData.skip();

		shiftColorFromWhiteToDefaultSystemGray(customTheme);

		// Deleting first keeps at most one stored theme, and setCustomTheme also hands the new
		// theme to the service.
		customThemeService.deleteAll();
		customThemeService.create(customTheme);
		customThemeService.setCustomTheme(customTheme);
	}

	@Override
	public CrudService getService() {
		return customThemeService;
	}

	@Override
	public void onExtractEnd() {
		// Calling super first keeps the queued deletions running.
		super.onExtractEnd();
		MaterialDesignShowMessageService.releaseInstance();
	}
}
