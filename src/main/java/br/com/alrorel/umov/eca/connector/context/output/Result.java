package br.com.alrorel.umov.eca.connector.context.output;

import java.util.ArrayList;
import java.util.List;

/**
 * What a connector call gives back: the code and content of OutputContext, the message, the
 * exception message of a failed call, the type, the entries and the additional data set.
 */
public class Result extends OutputContext {
	private String message;
	private String exceptionMessage;
	private String type;
	private List<Entry> entries = new ArrayList<Entry>();
	private List<Data> dataSet = new ArrayList<Data>();

	public Result() {
	}

	/**
	 * A result that carries only a message, e.g. the text of a failed parse.
	 */
	public Result(String message) {
		this.message = message;
	}

	public void addEntry(Entry entry) {
		entries.add(entry);
	}

	public List<Data> getDataSet() {
		return dataSet;
	}

	public List<Entry> getEntries() {
		return entries;
	}

	public String getExceptionMessage() {
		return exceptionMessage;
	}

	public String getMessage() {
		return message;
	}

	public String getType() {
		return type;
	}

	public void setDataSet(List<Data> dataSet) {
		this.dataSet = dataSet;
	}

	public void setEntries(List<Entry> entries) {
		this.entries = entries;
	}

	public void setExceptionMessage(String exceptionMessage) {
		this.exceptionMessage = exceptionMessage;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setType(String type) {
		this.type = type;
	}
}
