package br.com.alrorel.umov.eca.connector.context.output;

import java.util.ArrayList;

/**
 * The values of an additional data, in the order they were read.
 */
public class Values extends ArrayList<ValueEntry> {
	private static final long serialVersionUID = 1L;
}
