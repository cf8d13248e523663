/*
 * Mutable bean of ten strings for the mobile look: eight colour values and two image links. Each
 * starts null and is stored exactly as set, with no parsing of colour codes or links. Any format
 * the producer and the consumer agree on passes through unchanged.
 */
package br.com.alrorel.umov.eca.connector.context.input;

/**
 * The colours and images of the mobile theme.
 */
public class MobileAppearance {
	private String iconColor;
	private String buttonIconColor;
	/**
	 * One value covers both the buttons and the header, so this bean cannot give them different
	 * colours.
	 */
	private String buttonAndHeaderColor;
	/**
	 * Colour for a button while it has focus, kept apart from the plain button colour that is
	 * shared with the header.
	 */
	private String buttonFocussedColor;
	private String buttonTextColor;
	private String otherTextColor;
	private String backgroundColor;
	private String footerColor;
	/**
	 * Image link held as plain text; it is neither fetched nor checked here, so a broken link only
	 * shows up where it is used.
	 */
	private String linkMainImage;
	private String linkMenuImage;

	public String getIconColor() {
		return iconColor;
	}

	public void setIconColor(String iconColor) {
		this.iconColor = iconColor;
	}

	public String getButtonIconColor() {
		return buttonIconColor;
	}

	public void setButtonIconColor(String buttonIconColor) {
		this.buttonIconColor = buttonIconColor;
	}

	public String getButtonAndHeaderColor() {
		return buttonAndHeaderColor;
	}

	public void setButtonAndHeaderColor(String buttonAndHeaderColor) {
		this.buttonAndHeaderColor = buttonAndHeaderColor;
	}

	public String getButtonFocussedColor() {
		return buttonFocussedColor;
	}

	public void setButtonFocussedColor(String buttonFocussedColor) {
		this.buttonFocussedColor = buttonFocussedColor;
	}

	public String getButtonTextColor() {
		return buttonTextColor;
	}

	public void setButtonTextColor(String buttonTextColor) {
		this.buttonTextColor = buttonTextColor;
	}

	public String getOtherTextColor() {
		return otherTextColor;
	}

	public void setOtherTextColor(String otherTextColor) {
		this.otherTextColor = otherTextColor;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getFooterColor() {
		return footerColor;
	}

	public void setFooterColor(String footerColor) {
		this.footerColor = footerColor;
	}

	public String getLinkMainImage() {
		return linkMainImage;
	}

	public void setLinkMainImage(String linkMainImage) {
		this.linkMainImage = linkMainImage;
	}

	public String getLinkMenuImage() {
		return linkMenuImage;
	}

	public void setLinkMenuImage(String linkMenuImage) {
		this.linkMenuImage = linkMenuImage;
	}
}
