package br.com.alrorel.umov.eca.connector.context.output;

import br.com.alrorel.umov.eca.connector.ReturnType;

/**
 * One additional data of a result: its type, its values and where they go.
 */
public class Data {
	private ReturnType dataType;
	private Values values = new Values();
	private Destinations destinations = new Destinations();

	public ReturnType getDataType() {
		return dataType;
	}

	public Destinations getDestinations() {
		return destinations;
	}

	public Values getValues() {
		return values;
	}

	public void setDataType(ReturnType dataType) {
		this.dataType = dataType;
	}

	public void setDestinations(Destinations destinations) {
		this.destinations = destinations;
	}

	public void setValues(Values values) {
		this.values = values;
	}
}
