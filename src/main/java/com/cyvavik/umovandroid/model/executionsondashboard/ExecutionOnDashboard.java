package com.cyvavik.umovandroid.model.executionsondashboard;

/**
 * The data parameter of the dashboard web screen, written with Gson: the view to open and its props.
 */
public class ExecutionOnDashboard {

	private String view;
	private Props props;

	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}

	public Props getProps() {
		return props;
	}

	public void setProps(Props props) {
		this.props = props;
	}

}
