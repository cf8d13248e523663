package com.cyvavik.umovandroid.model.executionsondashboard;

/**
 * Props of a dashboard view: the structural function that selects the panel and its filters.
 */
public class Props {

	private String structuralFunction;
	private Filters[] filters;

	public String getStructuralFunction() {
		return structuralFunction;
	}

	public void setStructuralFunction(String structuralFunction) {
		this.structuralFunction = structuralFunction;
	}

	public Filters[] getFilters() {
		return filters;
	}

	public void setFilters(Filters[] filters) {
		this.filters = filters;
	}

}
