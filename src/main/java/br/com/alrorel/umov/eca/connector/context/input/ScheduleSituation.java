/*
 * Mutable id and description pair for a schedule's situation; both fields start null, and the
 * setters accept any value.
 */
package br.com.alrorel.umov.eca.connector.context.input;

/**
 * The situation of a schedule.
 */
public class ScheduleSituation {
	private Long id;
	private String description;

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
}
