/*
 * Writes the optional mobileAppearance element from the context's mobile appearance object: eight
 * colors and two image links. Each is written as a child element named by one of the constants
 * below. The constants' string values are the element names in the output, so changing a value
 * changes the XML while renaming a constant does not. Unlike the agent, event and historicals
 * serializers, its constructor runs no checks.
 */
package br.com.alrorel.umov.eca.serializer;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.exception.EcaException;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;

public class MobileAppearanceXmlSerializer extends XmlSerializer {

	public static final String MOBILE_APPEARANCE_TAG = "mobileAppearance";
	public static final String ICON_COLOR_TAG = "iconColor";
	public static final String BUTTON_ICON_COLOR_TAG = "buttonIconColor";
	public static final String BUTTON_AND_HEADER_COLOR_TAG = "buttonAndHeaderColor";
	/**
	 * The output uses this exact text, which follows the getter's spelling rather than the
	 * constant's name.
	 */
	public static final String BUTTON_FOCUSED_COLOR_TAG = "buttonFocussedColor";
	public static final String BUTTON_TEXT_COLOR_TAG = "buttonTextColor";
	public static final String OTHER_TEXT_COLOR_TAG = "otherTextColor";
	public static final String BACKGROUND_COLOR_TAG = "backgroundColor";
	public static final String FOOTER_COLOR_TAG = "footerColor";
	public static final String LINK_MAINS_IMAGE_TAG = "linkMainImage";
	public static final String LINK_MENU_IMAGE_TAG = "linkMenuImage";

	public void createMobileAppearanceTag(Element root)
			throws EcaException {
		// A null appearance adds no element. Otherwise all ten children are attempted; how a null
		// field is handled is left to the inherited addValueElement.
		if (context.getMobileAppearance() == null) {
			return;
		}
		Element mobileAppearanceTag = createElement(MOBILE_APPEARANCE_TAG, "child");
		addValueElement(mobileAppearanceTag, ICON_COLOR_TAG,
				context.getMobileAppearance().getIconColor());
		addValueElement(mobileAppearanceTag, BUTTON_ICON_COLOR_TAG,
				context.getMobileAppearance().getButtonIconColor());
		addValueElement(mobileAppearanceTag, BUTTON_AND_HEADER_COLOR_TAG,
				context.getMobileAppearance().getButtonAndHeaderColor());
		addValueElement(mobileAppearanceTag, BUTTON_FOCUSED_COLOR_TAG,
				context.getMobileAppearance().getButtonFocussedColor());
		addValueElement(mobileAppearanceTag, BUTTON_TEXT_COLOR_TAG,
				context.getMobileAppearance().getButtonTextColor());
		addValueElement(mobileAppearanceTag, OTHER_TEXT_COLOR_TAG,
				context.getMobileAppearance().getOtherTextColor());
		addValueElement(mobileAppearanceTag, BACKGROUND_COLOR_TAG,
				context.getMobileAppearance().getBackgroundColor());
		addValueElement(mobileAppearanceTag, FOOTER_COLOR_TAG,
				context.getMobileAppearance().getFooterColor());
		addValueElement(mobileAppearanceTag, LINK_MAINS_IMAGE_TAG,
				context.getMobileAppearance().getLinkMainImage());
		addValueElement(mobileAppearanceTag, LINK_MENU_IMAGE_TAG,
				context.getMobileAppearance().getLinkMenuImage());
		// The element is attached only after all ten children are added.
		root.addChild(Node.ELEMENT, mobileAppearanceTag);
	}
	
	/**
	 * Only passes its arguments to the superclass; no connector or field validation happens here.
	 */
	public MobileAppearanceXmlSerializer(Document xmlDocument,
			Connector connector, InputContext inputContext, EcaException ecaException) {
		super(xmlDocument, connector, inputContext, ecaException);
	}
}
