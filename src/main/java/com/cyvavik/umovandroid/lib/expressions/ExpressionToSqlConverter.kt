/*
 * Turns a parsed validation expression into SQL WHERE fragments, one string per comparison with
 * the joining operators as separate strings between them. canConvertExpressionToSQLWhereClause
 * combines the nested-operand, operand, operator and parenthesis checks and is meant to pass
 * before convertExpressionToSQLWhereClause runs. Both the conversion and the operand check walk
 * the tree's top-level nodes as left, operator, right triples, and both swap the operands the same
 * way for in/not in. Operands of the dynamic data type's operand class render themselves as column
 * clauses, while other operands are rendered from their ExpressionValue as literals, lists or like
 * patterns. Every method builds its own ExpressionTree from the ValidationExpressionVO and shares
 * one OperandParser.
 */
package com.cyvavik.umovandroid.lib.expressions

import android.content.Context
import android.text.TextUtils

import com.cyvavik.umovandroid.dao.customcriteria.SqlStatement
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue
import com.cyvavik.umovandroid.lib.expressions.operand.Operand
import com.cyvavik.umovandroid.lib.expressions.operand.OperandParser
import com.cyvavik.umovandroid.lib.expressions.operand.customEntity.CustomEntityOperand
import com.cyvavik.umovandroid.lib.expressions.operand.item.ItemOperand
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTree
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTreeNode
import com.cyvavik.umovandroid.lib.vo.SimpleModel
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO
import com.cyvavik.umovandroid.manager.TaskExecutionManager
import com.cyvavik.umovandroid.service.CustomFieldService
import com.cyvavik.umovandroid.type.ExpressionToSqlDynamicDataType
import com.cyvavik.umovandroid.type.OperatorEnumType
import com.cyvavik.umovandroid.util.SqlTextFormatter

/**
 * context is also used to create a CustomFieldService per dynamic custom-field operand, while
 * manager is only handed to the OperandParser.
 */
class ExpressionToSqlConverter(val context: Context, manager: TaskExecutionManager) {
    /**
     * Shared by every check and conversion, so the same token is parsed the same way everywhere.
     */
    val operandParser = OperandParser(context, manager)

    /**
     * Renders a non-dynamic operand's value as SQL text; the list flag is set only when the value
     * becomes a parenthesized list, and the caller uses that flag to replace in/not in with
     * like/not like.
     */
    private fun convertExpressionValueToSQLValue(
            value: ExpressionValue,
            sqlOperator: String?,
            nestedOperandWasConverted: Boolean,
            type: ExpressionToSqlDynamicDataType
    ): SqlStatement {
        // Stays false unless the list branch runs.
        var dataFromListValue = false
        val result: Pair<String, Boolean> =
            if (sqlOperator != "in" && sqlOperator != "not in") {
                if (value.hasValueFromCustomEntity()) {
                    // Only the first model of the custom entity value is used.
                    val modelValue = value.toModelList()[0]
                    val sqlLiteral = if (modelValue == null)
                        ""
                    else if (modelValue.id == 0L)
                        // An id of 0 falls back to objectId, so id 0 with objectId 57 formats the
                        // text "57", while id 12 formats "12".
                        modelValue.objectId.toString()
                    else
                        modelValue.id.toString()
                    Pair(SqlTextFormatter.formatToSql(sqlLiteral), dataFromListValue)
                } else if (value.isYearMonthDayValue()) {
                    val dateValue = value.toDate()
                    Pair(SqlTextFormatter.formatDateToSql(dateValue), dataFromListValue)
                } else {
                    // The flag comes from the left operand being a custom field linked to a custom
                    // entity, so the first element's objectId is compared instead of the value
                    // text.
                    if (nestedOperandWasConverted && value.toList().isNotEmpty()) {
                        val objectIdValue = (value.toList()[0] as SimpleModel).objectId
                        Pair(SqlTextFormatter.formatToSql(objectIdValue), dataFromListValue)
                    } else {
                        Pair(SqlTextFormatter.formatToSql(value.toString()), dataFromListValue)
                    }
                }
            } else {
                // Only a custom entity value that did not come from a list field is rendered as a
                // like pattern; item values and list-field values become lists.
                if (dataFromOperandIsASingleValue(type, value)) {
                    // Quotes are doubled so the value stays inside the like pattern. An empty
                    // value gives the fixed literal '%%'.
                    val strData =  if (TextUtils.isEmpty(value.toString())) "'%%'" else "'%" + value.toString().replace("'", "''") + "%'"
                    Pair(strData, dataFromListValue)
                } else {
                    // The caller keeps in/not in only when this flag is true.
                    dataFromListValue = true
                    val internalValues = ArrayList<String>()
                    for (model in value.toModelList()) {
                        // Models without an internalValue are left out of the list, even in the
                        // objectId case.
                        if (model.internalValue != null) {
                            if (nestedOperandWasConverted) {
                                internalValues.add(model.objectId)
                            } else {
                                internalValues.add(model.internalValue)
                            }
                        }
                    }
                    val concatenatedInternalValues = SqlTextFormatter.convertArrayToSQLList(internalValues)
                    // The formatted values are wrapped in parentheses to follow in/not in.
                    Pair("(" + concatenatedInternalValues + ")", dataFromListValue)
                }
            }

        // The first argument is the template flag that convertOperandToSQL sets for custom-entity
        // custom fields, false for plain values.
        val statement = SqlStatement(false, result.first, false)
        statement.setDataFromListValues(result.second)
        return statement
    }

    private fun dataFromOperandIsASingleValue(type: ExpressionToSqlDynamicDataType, value: ExpressionValue): Boolean {
        // True only for CUSTOMENTITY; ITEM and other types always take the list path.
        return (type == ExpressionToSqlDynamicDataType.CUSTOMENTITY) && !value.isDataCameFromListField
    }

    /**
     * Fails on the first operator node whose token is empty or whose SQL symbol is empty; an
     * expression with no operator nodes passes.
     */
    fun areAllOperatorsConvertibleToSQL(validationExpression: ValidationExpressionVO): Boolean {
        val tree = ExpressionTree(validationExpression)
        val allOperatorNodes = tree.allOperatorNodes
        for (operatorExpressionTreeNode in allOperatorNodes) {
            if (TextUtils.isEmpty(operatorExpressionTreeNode.token)) {
                return false
            }

            val operatorString = operatorExpressionTreeNode.token
            if (TextUtils.isEmpty(convertOperatorToSQLOperator(operatorString, validationExpression.isPositiveSentence))) {
                return false
            }
        }

        return true
    }

    /**
     * All four conditions must hold; refusing parentheses matches the converter, which walks only
     * one level of sibling nodes.
     */
    fun canConvertExpressionToSQLWhereClause(
            validationExpression: ValidationExpressionVO,
            dynamicDataType: ExpressionToSqlDynamicDataType
    ): Boolean {
        val containsNestedOperand = expressionContainsNestedOperandOfDynamicDataType(
                validationExpression, dynamicDataType
        )
        val dynOperandsCanBeConverted = expressionDynamicOperandsCanBeConverted(
                validationExpression, dynamicDataType
        )
        val operatorsCanBeConverted = areAllOperatorsConvertibleToSQL(validationExpression)
        val expressionContainsParentheses = ExpressionTree(validationExpression).hasParentheses()

        return !containsNestedOperand && dynOperandsCanBeConverted && operatorsCanBeConverted &&
               !expressionContainsParentheses
    }

    /**
     * Nodes a, =, b, and, c, >, d give three entries: the converted a = b comparison, the joining
     * operator padded with spaces, then the c > d comparison.
     */
    fun convertExpressionToSQLWhereClause(
            validationExpression: ValidationExpressionVO,
            dynamicDataType: ExpressionToSqlDynamicDataType
    ): ArrayList<String> {
        val criterias: ArrayList<String> = ArrayList()
        val tree = ExpressionTree(validationExpression)
        val iterator = tree.createIterator()
        // The first triple has no joining operator before it.
        var isFirstOperator = true

        var operatorToken: String? = null
        var leftOperand: ExpressionTreeNode
        var operator: ExpressionTreeNode
        var rightOperand: ExpressionTreeNode
        iterator.goDown()

        while (iterator.get() != null) {
            // After the first triple the iterator rests on the joining operator; its token is kept
            // and the iterator steps past it to the next left operand.
            if (!isFirstOperator) {
                operatorToken = iterator.get().token
                iterator.goToNextSibling()
            }

            leftOperand = iterator.get()
            operator = iterator.nextSibling()
            rightOperand = iterator.nextSibling()

            // Null on the first pass, so no joiner is emitted before the first comparison.
            val operatorSQLStatement: String? = if (operatorToken != null) {
                convertOperatorToSQLOperator(operatorToken, validationExpression.isPositiveSentence)
            } else {
                null
            }
            var operatorStatement =
                    convertOperatorToSQLOperator(operator.token, validationExpression.isPositiveSentence)

            // For in/not in with a dynamic operand on the right, the two tokens swap so the column
            // clause is on the left and the value is rendered on the right.
            val shouldSwitchLeftAndRightOperand = shouldInvertOperandWhenOperatorContainsAndSecondOperandIsDynamic(
                    operatorStatement,
                    rightOperand.token,
                    validationExpression,
                    dynamicDataType
            )

            var rightOperandToken = rightOperand.token
            var leftOperandToken = leftOperand.token
            if (shouldSwitchLeftAndRightOperand) {
                // Switch left operand with the right operand
                val aux = leftOperandToken
                leftOperandToken = rightOperandToken
                rightOperandToken = aux
            }

            val leftOperandSQLStatement =
                    convertOperandToSQL(leftOperandToken, true, operatorStatement, validationExpression, dynamicDataType, false)
            // The right operand learns from the left statement whether to use objectIds instead of
            // the value text or internal values.
            val rightOperandSQLStatement =
                    convertOperandToSQL(rightOperandToken, false, operatorStatement, validationExpression, dynamicDataType, leftOperandSQLStatement.isFromCustomFieldFromCustomEntity())

            // Use like/not like instead of in/not in when the right operand is not a list of values
            if (operatorStatement == "in" || operatorStatement == "not in") {
                // Without a list the right side is a single literal or like pattern, so in '%abc%'
                // becomes like '%abc%'.
                if(!rightOperandSQLStatement.isDataFromListValues && operatorStatement == "in"){
                    operatorStatement = "like"
                }else if(!rightOperandSQLStatement.isDataFromListValues && operatorStatement == "not in"){
                    operatorStatement = "not like"
                }
            }

            if (operatorSQLStatement != null) {
                criterias.add(" $operatorSQLStatement ")
            }

            // Each comparison is the two statements' text around the final SQL operator.
            criterias.add(leftOperandSQLStatement.toString() + " " + operatorStatement + " " + rightOperandSQLStatement.toString())
            isFirstOperator = false

            // When no joining operator follows, the last comparison has been added.
            if (!iterator.goToNextSibling())
                break
        }

        return criterias
    }

    /**
     * An operand that does not parse yields a statement with empty text; an operand of exactly the
     * dynamic class renders its own clause, and any other is rendered from its value.
     */
    fun convertOperandToSQL(
            operandAsString: String,
            isLeftOperand: Boolean,
            usedWithSQLOperator: String,
            validationExpression: ValidationExpressionVO,
            dynamicDataType: ExpressionToSqlDynamicDataType,
            operandInSameExpressionWasConverted: Boolean
    ): SqlStatement {
        val operandClass = getOperandClassToConvertToDynamicSQL(dynamicDataType)
        val operand =
                operandParser.parseOperand(operandAsString, validationExpression) ?: return SqlStatement(false, "", false)

        // The check is exact class equality, so subclasses of the dynamic operand class are
        // rendered as values.
        return if (operandClass != null && operandClass == operand.javaClass) {
            val dynamicFieldOperand = operand as CustomEntityOperand
            val usesExpressionTemplate = if (dynamicFieldOperand.fieldIsCustomField()) {
                // The template flag is true only for custom fields whose custom field has a custom
                // entity relationship.
                CustomFieldService(context).isCustomFieldWithCustomEntityRelationship(dynamicFieldOperand.customFieldId.toLong())
            } else {
                false
            }
            SqlStatement(
                    usesExpressionTemplate,
                    dynamicFieldOperand.convertToSQLClause(isLeftOperand),
                    false
            )
        } else {
            // A non-dynamic operand must carry a value here, since a null value throws.
            val expressionValue = operand.value!!
            convertExpressionValueToSQLValue(expressionValue,
                    usedWithSQLOperator,
                    operandInSameExpressionWasConverted,
                    dynamicDataType
            )
        }
    }

    fun convertOperatorToSQLOperator(operator: String, isPositiveSentence: Boolean): String {
        // The operator's symbol depends on whether the sentence is positive; callers treat an
        // empty symbol as not convertible.
        val op = OperatorEnumType.getOperator(operator)
        return op.getOperatorSymbolAccordingToPositiveOrNegativeSentence(isPositiveSentence)
    }

    fun expressionContainsNestedOperandOfDynamicDataType(
            validationExpression: ValidationExpressionVO,
            dynamicDataType: ExpressionToSqlDynamicDataType
    ): Boolean {
        // True as soon as any operand holds a nested operand of exactly the dynamic class; with no
        // class for the type the answer is false.
        val tree = ExpressionTree(validationExpression)
        val allOperands = tree.allOperandNodes
        val operandClassToConvert = getOperandClassToConvertToDynamicSQL(dynamicDataType)

        for (node in allOperands) {
            // Operands that fail to parse or have no nested operands are skipped.
            val operand = operandParser.parseOperand(node.token, validationExpression) ?: continue
            val nestedOperands = operand.nestedOperands ?: continue
            for (nestedOperand in nestedOperands) {
                if (operandClassToConvert != null && nestedOperand.javaClass == operandClassToConvert) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Checks that every comparison has non-empty tokens and that both of its operands can be parsed
     * and, when they are of the dynamic data type, converted to a SQL clause.
     */
    fun expressionDynamicOperandsCanBeConverted(
            validationExpression: ValidationExpressionVO,
            dynamicDataType: ExpressionToSqlDynamicDataType
    ): Boolean {
        // Mirrors the converter's walk, but the joining operator is skipped rather than read.
        val tree = ExpressionTree(validationExpression)
        val iterator = tree.createIterator()
        val operandClassToConvert = getOperandClassToConvertToDynamicSQL(dynamicDataType)
        var isFirstOperator = true

        var leftOperand: ExpressionTreeNode
        var operator: ExpressionTreeNode
        var rightOperand: ExpressionTreeNode
        iterator.goDown()

        while (iterator.get() != null) {
            if (!isFirstOperator) {
                iterator.goToNextSibling()
            }

            leftOperand = iterator.get()
            operator = iterator.nextSibling()
            rightOperand = iterator.nextSibling()

            var leftOperandToken: String? = leftOperand.token
            val operatorToken: String? = operator.token
            var rightOperandToken: String? = rightOperand.token

            // Any empty token in a triple makes the whole expression unconvertible.
            if (TextUtils.isEmpty(leftOperandToken)
                    || TextUtils.isEmpty(operatorToken)
                    || TextUtils.isEmpty(rightOperandToken)) {
                return false
            }

            val operatorStatement = convertOperatorToSQLOperator(operatorToken!!, validationExpression.isPositiveSentence)

            val shouldSwitchLeftAndRightOperand = shouldInvertOperandWhenOperatorContainsAndSecondOperandIsDynamic(operatorStatement,
                    rightOperandToken!!,
                    validationExpression,
                    dynamicDataType
            )

            // The swap matches the converter, so each operand is checked on the side where it will
            // be rendered.
            if (shouldSwitchLeftAndRightOperand) {
                // Switch left operand with the right operand
                val aux = leftOperandToken
                leftOperandToken = rightOperandToken
                rightOperandToken = aux
            }


            // A null parse result makes the check below fail.
            val leftOperandInstance = operandParser.parseOperand(leftOperandToken, validationExpression)
            val rightOperandInstance = operandParser.parseOperand(rightOperandToken, validationExpression)

            // Left is checked as prefix and right not, matching isLeftOperand in
            // convertOperandToSQL.
            if (isOperandInvalidToConvertToSQL(leftOperandInstance, operandClassToConvert, true)) return false
            if (isOperandInvalidToConvertToSQL(rightOperandInstance, operandClassToConvert, false)) return false
            isFirstOperator = false
            if (!iterator.goToNextSibling())
                break
        }

        return true
    }

    /**
     * ITEM and CUSTOMENTITY map to their operand classes and any other type to null; the cast is
     * unchecked because a subclass's Class is not a Class<Operand>.
     */
    @Suppress("UNCHECKED_CAST")
    fun getOperandClassToConvertToDynamicSQL(type: ExpressionToSqlDynamicDataType): Class<Operand>? {
        return when(type) {
            ExpressionToSqlDynamicDataType.ITEM -> ItemOperand::class.java as Class<Operand>
            ExpressionToSqlDynamicDataType.CUSTOMENTITY -> CustomEntityOperand::class.java as Class<Operand>
            else -> null
        }
    }

    /**
     * Null operands are invalid; operands of another class always pass, and with a null class only
     * a null operand fails.
     */
    fun isOperandInvalidToConvertToSQL(operand: Operand?, operandClass: Class<Operand>?, isPrefix: Boolean): Boolean {
        return if (operand == null) {
            true
        } else operand.javaClass == operandClass && !operand.canBeConvertedToSQLClause(isPrefix)
    }

    fun shouldInvertOperandWhenOperatorContainsAndSecondOperandIsDynamic(
            operator: String,
            secondOperandAsString: String,
            validationExpression: ValidationExpressionVO,
            type: ExpressionToSqlDynamicDataType
    ): Boolean {
        // An unparsable second operand never causes a swap.
        val operand = operandParser.parseOperand(secondOperandAsString, validationExpression) ?: return false
        // Operators are trimmed, so " in " counts; the dynamic class lookup runs only for in/not
        // in and requires ITEM or CUSTOMENTITY, since a null class throws.
        val quantityOfValuesOfDynamicDataTypeIsGreaterThanOne = (operator.trim() == "in"
                || operator.trim() == "not in")
                && (getOperandClassToConvertToDynamicSQL(type)!! == operand.javaClass)

        return quantityOfValuesOfDynamicDataTypeIsGreaterThanOne
    }
}
