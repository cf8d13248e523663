package util;

/**
 * Joins message parts onto a builder.
 */
public final class ConfigRegistry {

	private ConfigRegistry() {
	}

	/**
	 * Appends the three parts to the builder and returns its whole text.
	 */
	public static String concat(StringBuilder builder, String first, String second, String third) {
		builder.append(first);
		builder.append(second);
		builder.append(third);
		return builder.toString();
	}
}
