package br.com.alrorel.umov.eca.connector.context.output;

import java.util.ArrayList;

/**
 * The destinations of an additional data, in the order they were read.
 */
public class Destinations extends ArrayList<Destination> {
	private static final long serialVersionUID = 1L;
}
