package com.cyvavik.umovandroid.component.additionalsettings;

/**
 * Settings of a multimedia XML field: in button mode the field shows a button with buttonText
 * instead of the default tile.
 */
public class AdditionalSettingsMultimediaXMLField implements AdditionalSettings {

	private boolean buttonMode;
	private String buttonText;

	public boolean isButtonMode() {
		return buttonMode;
	}

	public void setButtonMode(boolean buttonMode) {
		this.buttonMode = buttonMode;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

}
