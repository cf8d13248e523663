/*
 * Mutable bean describing one field: an id, a description, an alternative identifier, a type
 * string and two visibility flags. Values are stored as given, with no checks.
 */
package br.com.alrorel.umov.eca.connector.context.input;

/**
 * The field an activity history item answers. Its type decides which value format the serializer checks.
 */
public class SectionField {
	private Long id;
	private String description;
	private String alternativeIdentifier;
	/**
	 * The type is free text, not an enum, so an unknown or misspelled type is stored without
	 * error.
	 */
	private String type;
	/**
	 * Both flags are boxed Boolean and start null; unboxing a null flag in a condition throws
	 * NullPointerException.
	 */
	private Boolean visible;
	private Boolean showAtCheckData;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAlternativeIdentifier() {
		return alternativeIdentifier;
	}

	public void setAlternativeIdentifier(String alternativeIdentifier) {
		this.alternativeIdentifier = alternativeIdentifier;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Boolean getVisible() {
		return visible;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}

	public Boolean getShowAtCheckData() {
		return showAtCheckData;
	}

	public void setShowAtCheckData(Boolean showAtCheckData) {
		this.showAtCheckData = showAtCheckData;
	}
}
