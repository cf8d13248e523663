/*
 * A LanguageExpressionsRetriever whose findExpression answers null for every key;
 * Operand.getMessage falls back to it when the language service supplies no retriever.
 */
package com.cyvavik.umovandroid.lib.expressions.operand;

import com.cyvavik.umovandroid.lib.language.LanguageExpressionsRetriever;

public final class NullLanguageExpressionsRetriever extends
		LanguageExpressionsRetriever {

	public NullLanguageExpressionsRetriever() {
		super();
	}

	@Override
	public final String findExpression(String key) {
		return null;
	}

}
