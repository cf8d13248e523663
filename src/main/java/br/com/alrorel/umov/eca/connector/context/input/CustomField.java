/*
 * Mutable bean that holds one custom field's settings together with its list of values. Every
 * field starts null, and setters store what they are given without checks. The value list is kept
 * by reference, so the caller and this object share it.
 */
package br.com.alrorel.umov.eca.connector.context.input;

import java.util.List;

/**
 * A custom field of an agent, service local or schedule, with its values.
 */
public class CustomField {
	private Long id;
	private String fieldType;
	private String alternativeIdentifier;
	private String description;
	/**
	 * Boxed Integer, so an unset size stays null and can be told apart from zero; unboxing it to
	 * int while null throws NullPointerException.
	 */
	private Integer size;
	private Boolean active;
	private Boolean viewQueryOnMobile;
	private List<CustomFieldValue> customFieldValues;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getAlternativeIdentifier() {
		return alternativeIdentifier;
	}

	public void setAlternativeIdentifier(String alternativeIdentifier) {
		this.alternativeIdentifier = alternativeIdentifier;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public Boolean getViewQueryOnMobile() {
		return viewQueryOnMobile;
	}

	public void setViewQueryOnMobile(Boolean viewQueryOnMobile) {
		this.viewQueryOnMobile = viewQueryOnMobile;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it show in this object;
	 * it is null until setCustomFieldValues runs.
	 */
	public List<CustomFieldValue> getCustomFieldValues() {
		return customFieldValues;
	}

	public void setCustomFieldValues(List<CustomFieldValue> customFieldValues) {
		this.customFieldValues = customFieldValues;
	}
}
