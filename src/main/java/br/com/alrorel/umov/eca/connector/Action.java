package br.com.alrorel.umov.eca.connector;

/**
 * An action of an event: the connector it calls with its parameter, whether the call is awaited, and its place in the order of the event's actions.
 */
public class Action {
	private Long id;
	private Connector connector;
	private String actionParameter;
	private Boolean asynchronous;
	private Integer executionOrder;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Connector getConnector() {
		return connector;
	}

	public void setConnector(Connector connector) {
		this.connector = connector;
	}

	public String getActionParameter() {
		return actionParameter;
	}

	public void setActionParameter(String actionParameter) {
		this.actionParameter = actionParameter;
	}

	public Boolean getAsynchronous() {
		return asynchronous;
	}

	public void setAsynchronous(Boolean asynchronous) {
		this.asynchronous = asynchronous;
	}

	public Integer getExecutionOrder() {
		return executionOrder;
	}

	public void setExecutionOrder(Integer executionOrder) {
		this.executionOrder = executionOrder;
	}
}
