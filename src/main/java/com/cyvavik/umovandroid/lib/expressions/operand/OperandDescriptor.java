package com.cyvavik.umovandroid.lib.expressions.operand;

import java.util.Vector;

/**
 * A formula operand split into its parts: "$C{12,description}" has the type "C" and the arguments
 * "12" and "description". Text that is not written as an operand has the empty type and itself as
 * its only argument (a constant, or the JSON of a constant list).
 */
public class OperandDescriptor {

	public static final char OPERAND_PREFIX = '$';
	public static final char ARGS_BEGIN = '{';
	public static final char ARGS_END = '}';
	public static final char ARGS_SEPARATOR = ',';

	private final String type;
	private final Vector<String> args;

	public OperandDescriptor(String type, Vector<String> args) {
		this.type = type;
		this.args = args;
	}

	/**
	 * True for "$X{...}": the prefix, one letter, and the arguments in braces up to the end.
	 */
	public static boolean isOperandToken(String token) {
		return token != null && token.length() >= 4 && token.charAt(0) == OPERAND_PREFIX
				&& token.charAt(2) == ARGS_BEGIN && token.charAt(token.length() - 1) == ARGS_END;
	}

	/**
	 * "$C{12,description}" gives type "C" and args [12, description]; "$M{WEEKDAY,$F{12}}" gives
	 * type "M" and [WEEKDAY, $F{12}], as commas inside braces do not split. Anything else gives the
	 * empty type with the whole text (null as "") as its only argument.
	 */
	public static OperandDescriptor parse(String token) {
		Vector<String> args = new Vector<String>();
		if (token != null && isOperandToken(token.trim()))
			token = token.trim();
		if (!isOperandToken(token)) {
			args.add(token == null ? "" : token);
			return new OperandDescriptor("", args);
		}

		String type = String.valueOf(token.charAt(1));
		String body = token.substring(3, token.length() - 1);

		int depth = 0;
		StringBuilder current = new StringBuilder();
		for (int i = 0; i < body.length(); i++) {
			char c = body.charAt(i);
			if (c == ARGS_BEGIN) {
				depth++;
			} else if (c == ARGS_END && depth > 0) {
				depth--;
			} else if (c == ARGS_SEPARATOR && depth == 0) {
				args.add(current.toString());
				current = new StringBuilder();
				continue;
			}
			current.append(c);
		}
		args.add(current.toString());

		return new OperandDescriptor(type, args);
	}

	public String getType() {
		return type;
	}

	public Vector<String> getArgs() {
		return args;
	}

	public String getArg(int index) {
		return index < args.size() ? args.get(index) : null;
	}

	public boolean isConstant() {
		return type.length() == 0;
	}
}
