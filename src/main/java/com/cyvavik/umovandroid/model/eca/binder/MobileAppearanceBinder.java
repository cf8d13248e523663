package com.cyvavik.umovandroid.model.eca.binder;

import br.com.alrorel.umov.eca.connector.context.input.MobileAppearance;

import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.model.SystemParameters;

/**
 * Binds the app's theme into the connector's appearance: the primary colour as #RRGGBB for icons,
 * buttons and header, and the two logo URLs as the main and menu images.
 */
public class MobileAppearanceBinder extends GenericEcaBinder {

	public MobileAppearance createBinder(CustomTheme customTheme, SystemParameters systemParameters) {
		MobileAppearance mobileAppearance = new MobileAppearance();
		String primaryColor = String.format("#%06X", 0xFFFFFF & customTheme.getComponentsPrimaryColor());
		mobileAppearance.setIconColor(primaryColor);
		mobileAppearance.setButtonAndHeaderColor(primaryColor);
		mobileAppearance.setButtonFocussedColor(primaryColor);
		mobileAppearance.setLinkMainImage(systemParameters.getUrlLogo1());
		mobileAppearance.setLinkMenuImage(systemParameters.getUrlLogo2());
		return mobileAppearance;
	}
}
