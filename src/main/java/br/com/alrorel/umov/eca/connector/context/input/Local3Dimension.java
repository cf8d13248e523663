/*
 * Mutable bean with the same three fields as the item and section beans: a numeric id, a
 * description and an alternative identifier. All three start null, and the setters accept any
 * value, including null.
 */
package br.com.alrorel.umov.eca.connector.context.input;

/**
 * The third grouping dimension of a service local.
 */
public class Local3Dimension {
	private Long id;
	private String description;
	private String alternativeIdentifier;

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
}
