/*
 * Fallback retriever whose findExpression returns null for every key; ArithmeticalCalculator uses
 * it when LanguageService provides none.
 */
package com.cyvavik.umovandroid.lib.expressions;

import com.cyvavik.umovandroid.lib.language.LanguageExpressionsRetriever;

public final class EmptyLanguageExpressionsRetriever extends LanguageExpressionsRetriever {

    @Override
    public final String findExpression(String s) {
        return null;
    }
}
