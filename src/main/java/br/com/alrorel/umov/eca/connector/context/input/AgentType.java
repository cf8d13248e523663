/*
 * Mutable bean for an agent type that holds an id, a description and an active flag, each a boxed
 * value that stays null until its setter is called.
 */
package br.com.alrorel.umov.eca.connector.context.input;

/**
 * The type of an agent.
 */
public class AgentType {
	private Long id;
	private String description;
	private Boolean active;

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

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}
}
