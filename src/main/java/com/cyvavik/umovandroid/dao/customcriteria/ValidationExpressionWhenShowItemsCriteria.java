/*
 * Translates a parsed validation expression into a SQL condition that filters which items are
 * shown, and also pulls an in-list and an order column out of the same expression.
 * createValueStatementWithExpression walks the ExpressionTree one comparison at a time and parses
 * each token with OperandParser. It then picks a builder by operand kind: a custom-entity
 * multiple-filter subquery, an exists over custom field values, a FIELDHISTORICAL subquery for
 * fields of another section, or a plain column-to-literal comparison. The positive-sentence flag
 * flips every comparison and swaps and with or, so the same walk can write the negated condition.
 * The Context is the only stored state, and services are created from it on each call.
 */
package com.cyvavik.umovandroid.dao.customcriteria;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.dao.customcriteria.customentitymultiplefilterfunctionoperandsqlmodel.CustomEntityMultipleFilterSQL;
import com.cyvavik.umovandroid.dao.customcriteria.customentitymultiplefilterfunctionoperandsqlmodel.WhereClauseToGetCustomEntityRecord;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.OperandParser;
import com.cyvavik.umovandroid.lib.expressions.operand.constantOperand.ConstantOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.CustomEntityMultipleFilterFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.EmptyFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.SplitFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.item.ItemOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.item.ItemOperandFieldType;
import com.cyvavik.umovandroid.lib.expressions.operand.subgroup.SubgroupOperand;
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTree;
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTreeIterator;
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTreeNode;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FilterOperatorInModel;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.CustomEntityEntryService;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.type.OperatorEnumType;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Every public entry point builds its own ExpressionTree and OperandParser from its arguments, so
 * nothing carries over between calls.
 */
public class ValidationExpressionWhenShowItemsCriteria {

	/**
	 * Used to construct a fresh service or controller wherever data is read; it is the class's
	 * only field.
	 */
	public final Context context;

	public ValidationExpressionWhenShowItemsCriteria(Context context){
		this.context = context;
	}

	/**
	 * Turns one where clause of the filter function into a WhereClauseToGetCustomEntityRecord and
	 * appends it to the model's list; an empty or null clause adds nothing, so absent clauses
	 * shorten the list instead of leaving blanks.
	 */
	private void addWhereClauseToGetCustomEntityRecordOnCustomEntityMultipleFilterSQL(CustomEntityMultipleFilterSQL customEntityMultipleFilterSQL,
                                                                                      String whereClause,
                                                                                      CustomEntityMultipleFilterFunctionOperand customEntityMultipleFilterOperand,
                                                                                      OperandParser operandParser,
                                                                                      ValidationExpressionVO validationExpressionVO) {
		if(!TextUtils.isEmpty(whereClause)){
			WhereClauseToGetCustomEntityRecord whereClauseToGetCustomEntityRecord = new WhereClauseToGetCustomEntityRecord();
			// The clause field is alternativeId, description, or otherwise the text of a custom
			// field id, which reaches Long.parseLong and throws NumberFormatException on any
			// non-numeric text.
			String whereClauseField = customEntityMultipleFilterOperand.getWhereClauseField(whereClause);
			if(whereClauseField.equals("alternativeId")) {
				whereClauseToGetCustomEntityRecord.setAlternativeIdField(true);
			}
			else if (whereClauseField.equals("description")) {
				whereClauseToGetCustomEntityRecord.setDescriptionField(true);
			}
			else {
				whereClauseToGetCustomEntityRecord.setCustomField(true);
				whereClauseToGetCustomEntityRecord.setCustomFieldId(Long.parseLong(whereClauseField));
			}
			Operand operand = operandParser.parseOperand(
					customEntityMultipleFilterOperand.getWhereClauseOperandAsString(whereClause),
					validationExpressionVO);
			// An item operand is not evaluated here: only its attribute name is stored, so the
			// record query compares against that item column. Any other operand is evaluated now,
			// and the list-and-relationship check on the clause's custom field is passed to
			// getValue.
			if(operand instanceof ItemOperand) {
				String itemColumnToCompare = ((ItemOperand) operand).getAttributeName();
				whereClauseToGetCustomEntityRecord.setValueFromItemColumnToCompare(true);
				whereClauseToGetCustomEntityRecord.setItemColumnToCompare(itemColumnToCompare);
			}else{
				whereClauseToGetCustomEntityRecord.setValueToCompare( customEntityMultipleFilterOperand.getValue(
						operandParser,
						customEntityMultipleFilterOperand.getWhereClauseOperandAsString(whereClause),
						customEntityMultipleFilterOperand.isCustomFieldWhereClauseIsListAndHasRelationshipWithCustomEntity(new CustomFieldService(context), whereClauseField) ) );
			}
			customEntityMultipleFilterSQL.getWhereClauseToGetCustomEntityRecordArrayList().add(whereClauseToGetCustomEntityRecord);
		}
	}

	private String convertFieldOperandFromAnotherSectionWithItemsToSQL(Operand fieldOperand, String operator, Operand operand){
		StringBuilder statementStringBuilder = new StringBuilder();
		long fieldIdFromAnotherSection = Long.parseLong( ((FieldOperand) fieldOperand).getFieldId() );
		statementStringBuilder.append("(select count(1) from ").
				append("FIELDHISTORICAL").append(" as FH where FH.fieldId = ").
				append(fieldIdFromAnotherSection).append(" and I.id = FH.itemId and ").
				append("FH.value ").
				append(operator).append(" ").
				append(convertOperandToSQL(operand, operator, 0, false)).
				append(")");
		return statementStringBuilder.toString();
	}

	/**
	 * Returns the value of one FIELDHISTORICAL row for the field and the current item as a scalar
	 * subquery, so it can sit to the right of an item column; limit 1 keeps it a single value when
	 * the item has several rows.
	 */
	private String convertFieldOperandFromAnotherSectionWithItemsWhenFirstOperandIsItemOperandToSQL(Operand fieldOperand){
		StringBuilder statementStringBuilder = new StringBuilder();
		long fieldIdFromAnotherSection = Long.parseLong( ((FieldOperand) fieldOperand).getFieldId() );
		statementStringBuilder.append("(select FH.value from ").
				append("FIELDHISTORICAL").append(" as FH where FH.fieldId = ").
				append(fieldIdFromAnotherSection).append(" and I.id = FH.itemId limit 1)");
		return statementStringBuilder.toString();
	}

	/**
	 * Returns the SQL for an item attribute. A built-in attribute maps to the I. column of its
	 * type. For a custom field, the text ends in the value column, and the caller appends the
	 * operator and the right side.
	 */
	private SqlStatement convertItemOperandToSQL(ItemOperand itemOperand, String operatorString) {
		ItemOperandFieldType type = itemOperand.getItemField().getType();
		switch(type) {
            // The attribute name is the custom field's central id, and the first match decides the
            // column. Custom-entity fields and contains/like comparisons use internalValue; others
            // use externalValue, cast to number for type N. Attribute 42, numeric, gives
            // coalesce(CFV.customFieldId, 42) = 42 and cast(coalesce(CFV.externalValue, '') as
            // number); the coalesce lets a row with a null customFieldId pass the id test.
            case CUSTOMFIELD:
                CustomFieldService customFieldService = new CustomFieldService(this.context);
                CustomField search = new CustomField();
                search.setCentralId(Long.parseLong(itemOperand.getAttributeName()));
                CustomField customField = customFieldService.retrieve(search).getQueryResult().get(0);
                if(customField.hasDataFromCustomEntity() || hasContainsOperator(operatorString) ){
					String value = "coalesce(CFV.customFieldId, " + itemOperand.getAttributeName() + ") = " + itemOperand.getAttributeName() + " " +
									"and (coalesce(CFV.internalValue, ''))";
                    return new SqlStatement(true, value , false);
                }else{
                    boolean fieldIsNumeric = customField.getType().equals("N");
                    String value = fieldIsNumeric ?
							"coalesce(CFV.customFieldId, " + itemOperand.getAttributeName() + ") = " + itemOperand.getAttributeName() + " " +
									"and cast(coalesce(CFV.externalValue, '') as number)" :
							"coalesce(CFV.customFieldId, " + itemOperand.getAttributeName() + ") = " + itemOperand.getAttributeName() + " " +
									"and coalesce(CFV.externalValue, '')";
                    // The third flag marks the numeric case; callers read it back through
                    // isNumericCustomField so the right side is written bare.
                    return new SqlStatement(false, value, fieldIsNumeric);

                }
            // Both CUSTOMFIELD branches return, so control never falls into this default.
            default:
				return new SqlStatement(false, "I." + type.getDatabaseTableColumn(), false);
		}
	}

	/**
	 * Converts an operand to SQL text. Item, split-function and subgroup operands are handled by
	 * kind before any value is read. Any other operand is evaluated once, and its value decides
	 * between a literal and a custom-entity entry id.
	 */
	private SqlStatement convertOperandToSQL(Operand operand, String operatorString, long customEntityId, boolean customFieldIsNumeric) {
		if(operand instanceof ItemOperand) {
			return convertItemOperandToSQL((ItemOperand) operand, operatorString);
		}else if(operand instanceof SplitFunctionOperand) {
			boolean useContainsWithOr = false;
			boolean useInStatement = hasInOrNotInOperator(operatorString);
			String sqlStr = getOperandValueWhenToListHasManyElements(operand, useContainsWithOr, useInStatement);
			return new SqlStatement(false, sqlStr, false);
		}else if(operand instanceof SubgroupOperand) {
			// A subgroup operand names a column of the IG alias by its field id.
			return new SqlStatement( false, "IG." + ((SubgroupOperand)operand).getFieldId(), false);
		}
		ExpressionValue value = operand.getValue();
		// Literal path, taken when the value has no custom-entity link and no entity id was
		// supplied. The checks run in order: in/not in, contains/like, numeric, quoted text. So a
		// contains on a numeric field still yields a %-wrapped string.
		if(!value.hasValueFromCustomEntity() && customEntityId<=0){
			if(hasInOrNotInOperator(operatorString)) {
				boolean useContainsWithOr = false;
				boolean useInStatement = true;
				return new SqlStatement(false, getOperandValueWhenToListHasManyElements(operand, useContainsWithOr, useInStatement), false );
			}
			if ((hasContainsOperator(operatorString))) {
				boolean useContainsWithOr = true;
				boolean useInStatement = false;
				return new SqlStatement(false, getOperandValueWhenToListHasManyElements(operand, useContainsWithOr, useInStatement), false );
			}
			// For a numeric custom field the value is written bare, trying decimal first and
			// integer second; if neither converts, it falls through to the quoted form.
			if ((customFieldIsNumeric)) {
				BigDecimal bigDecimalValue = value.toDecimal();
				if (bigDecimalValue != null) {
					return new SqlStatement(false, bigDecimalValue.toString(), false);
				} else {
					BigInteger bigIntegerValue = value.toInteger();
					if (bigIntegerValue != null) {
						return new SqlStatement(false, bigIntegerValue.toString(), false);
					}
				}
			}

            // Single quotes are doubled for SQL, so O'Brien becomes 'O''Brien'.
            String s = "'" + value.toString().replace("'", "''") + "'";
            return new SqlStatement(false, s, false);
		}else {
			// Custom-entity path, using only the first model of the list. An object id is quoted
			// as is. Without one, the entry is looked up by customEntityId and alternative id, and
			// its id is quoted. A missing entry or an empty list gives the literal ''.
			List<SimpleModel> relationshipWithCustomEntityList = value.toModelList();
			if (relationshipWithCustomEntityList!=null && !relationshipWithCustomEntityList.isEmpty()) {
				SimpleModel relationshipWithCustomEntityListVO = relationshipWithCustomEntityList.get(0);
				if(TextUtils.isEmpty(relationshipWithCustomEntityListVO.getObjectId())) {
					CustomEntityEntryService customEntityEntryService = new CustomEntityEntryService(this.context);
					CustomEntityEntry customEntityEntry = customEntityEntryService.retrieveByCustomEntityIdAndAlternativeIdentifier(customEntityId, relationshipWithCustomEntityListVO.getAlternativeId()).getFirstElementFromQueryResult();
					if(customEntityEntry==null) {
						return new SqlStatement(false, "''", false);
					}else{
						String strIds = "'"+customEntityEntry.getId()+"'";
						return new SqlStatement(false, strIds, false);
					}
				}else{
					String strIds = "'"+relationshipWithCustomEntityListVO.getObjectId()+"'";
					return new SqlStatement(false, strIds, false);
				}
			}else{
				return new SqlStatement(false, "''", false);
			}
		}
	}

	/**
	 * Replaces a comparison against an empty constant or the empty function with a test that the
	 * item has no FIELDHISTORICAL row for the field; the operator is not part of the result.
	 */
	private String convertOperandToSQLWhenHasFieldOperandFromAnotherSectionWithItemsAndAnotherOperandWithForcedEmptyValue(Operand operand){
		FieldOperand fieldOperand = (FieldOperand) operand;
		long fieldId = Long.parseLong(fieldOperand.getFieldId());
		return "((select count(1) from " +
				"FIELDHISTORICAL" + " as FH where FH.fieldId = " +
				fieldId + " and I.id = FH.itemId" + ") = 0)";
	}

	// When the flag is set, the complementary operator symbol is returned
	private String convertOperatorToSQL(String operatorString, boolean positiveSentence) {
		// An unlisted token returns the empty string. Example: leeq gives ' <= ', or ' > ' when
		// flagged. The padding spaces matter because invertOperator matches only the padded forms.
		String operatorSymbol = "";
		switch(operatorString) {
			case "eq":
				operatorSymbol = " = ";
				if(positiveSentence) {
					operatorSymbol = " <> ";
				}
				break;
			case "leeq":
				operatorSymbol = " <= ";
				if(positiveSentence) {
					operatorSymbol = " > ";
				}
				break;
			case "le":
				operatorSymbol = " < ";
				if(positiveSentence) {
					operatorSymbol = " >= ";
				}
				break;
			case "greq":
				operatorSymbol = " >= ";
				if(positiveSentence) {
					operatorSymbol = " < ";
				}
				break;
			case "gr":
				operatorSymbol = " > ";
				if(positiveSentence) {
					operatorSymbol = " <= ";
				}
				break;
			case "neq":
				operatorSymbol = " <> ";
				if(positiveSentence) {
					operatorSymbol = " = ";
				}
				break;
			case "contains":
				operatorSymbol = " like ";
				if (positiveSentence) {
					operatorSymbol = " not like ";
				}
				break;
		}
		return operatorSymbol;
	}

	/**
	 * True when either operand is a CUSTOMFIELD item; that routes the comparison to
	 * getSqlStatementFromItemOperandWithCustomField, which needs such an item on one side.
	 */
	private boolean expressionContainsItemOperandWithCustomField(Operand firstOperand, Operand secondOperand) {
		boolean firstOperandIsItemOperand = firstOperand instanceof ItemOperand;
		if(firstOperandIsItemOperand){
			ItemOperand firstItemOperand = (ItemOperand) firstOperand;
			if(firstItemOperand.getItemField().getType() == ItemOperandFieldType.CUSTOMFIELD){
				return true;
			}
		}
		boolean secondOperandIsItemOperand = secondOperand instanceof ItemOperand;
		if(secondOperandIsItemOperand){
			ItemOperand secondItemOperand = (ItemOperand) secondOperand;
			if(secondItemOperand.getItemField().getType() == ItemOperandFieldType.CUSTOMFIELD){
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the function's entity id, returned field and up to three where clauses into a
	 * CustomEntityMultipleFilterSQL. The returned field is alternativeId, description or a custom
	 * field id. In the last case the numeric flag is set only when the field exists and has type
	 * N, and that flag later leaves the compared value unquoted.
	 */
	private CustomEntityMultipleFilterSQL getCustomEntityMultipleFilterSQL(Operand customEntityMultipleFilterOperand,
                                                                           OperandParser operandParser,
																		   ValidationExpressionVO validationExpressionVO){
		CustomEntityMultipleFilterSQL customEntityMultipleFilterSQL = new CustomEntityMultipleFilterSQL();
		CustomEntityMultipleFilterFunctionOperand customEntityMultipleFilter = (CustomEntityMultipleFilterFunctionOperand) customEntityMultipleFilterOperand;

		customEntityMultipleFilterSQL.setCustomEntityId(Long.parseLong(customEntityMultipleFilter.getCustomEntityId()));

		String fieldIdToBeReturned = customEntityMultipleFilter.getFieldIdToBeReturned();
		if(fieldIdToBeReturned.equals("alternativeId")){
			customEntityMultipleFilterSQL.setFieldToBeReturnedIsIdAlternativeId(true);
		}else if(fieldIdToBeReturned.equals("description")){
			customEntityMultipleFilterSQL.setFieldToBeReturnedIsIdDescription(true);
		}else{
			customEntityMultipleFilterSQL.setFieldToBeReturnedIsCustomField(true);
			long customFieldIdToBeReturned = Long.parseLong(fieldIdToBeReturned);
			customEntityMultipleFilterSQL.setCustomFieldIdToBeReturned(customFieldIdToBeReturned);
			CustomField customFieldToBeReturned = new CustomFieldService(context).retrieveById(customFieldIdToBeReturned);
			if(customFieldToBeReturned!=null && customFieldToBeReturned.getType().equals("N")){
				customEntityMultipleFilterSQL.setCustomFieldIdToBeReturnedIsNumeric(true);
			}
		}

		// Clauses are added in the order 1, 2, 3 and empty ones are skipped, so the later and-join
		// has one entry per present clause.
		addWhereClauseToGetCustomEntityRecordOnCustomEntityMultipleFilterSQL(
				customEntityMultipleFilterSQL,
				customEntityMultipleFilter.getWhereClause1(),
				customEntityMultipleFilter,
                operandParser,
				validationExpressionVO );

		addWhereClauseToGetCustomEntityRecordOnCustomEntityMultipleFilterSQL(
				customEntityMultipleFilterSQL,
				customEntityMultipleFilter.getWhereClause2(),
				customEntityMultipleFilter,
				operandParser,
				validationExpressionVO);

		addWhereClauseToGetCustomEntityRecordOnCustomEntityMultipleFilterSQL(
				customEntityMultipleFilterSQL,
				customEntityMultipleFilter.getWhereClause3(),
				customEntityMultipleFilter,
				operandParser,
				validationExpressionVO);

		return customEntityMultipleFilterSQL;
	}

	/**
	 * Produces the text that follows 'from CUSTOMENTITYENTRY CEE '. The clause joins are written
	 * only when at least one clause uses a custom field. Then comes 'where ' and each clause's SQL
	 * joined by ' and ', so clauses A and B end as 'where A and B'.
	 */
	private String getInnerJoinAndWhereClauseCustomEntityMultipleFilterSQLStatement(CustomEntityMultipleFilterSQL customEntityMultipleFilterSQL){
		StringBuilder statementStringBuilder = new StringBuilder();

		ArrayList<WhereClauseToGetCustomEntityRecord> whereClauseToGetCustomEntityRecordArrayList =
				customEntityMultipleFilterSQL.getWhereClauseToGetCustomEntityRecordArrayList();

		if(customEntityMultipleFilterSQL.hasWhereClauseWithCustomField()){
			for (WhereClauseToGetCustomEntityRecord whereClauseToGetCustomEntityRecord : whereClauseToGetCustomEntityRecordArrayList) {
				statementStringBuilder.append(whereClauseToGetCustomEntityRecord.
						getCustomFieldValueInnerJoinSqlStatement(customEntityMultipleFilterSQL.getCustomEntityId()));
			}
		}

		statementStringBuilder.append("where ");

		boolean firstWord = true;
		for (WhereClauseToGetCustomEntityRecord whereClauseToGetCustomEntityRecord : whereClauseToGetCustomEntityRecordArrayList) {
			if(!firstWord){
				statementStringBuilder.append(" and ");
			}else{
				firstWord = false;
			}
			statementStringBuilder.append(whereClauseToGetCustomEntityRecord.toSql());
		}
		return statementStringBuilder.toString();
	}

	/**
	 * Turns the logic token between two comparisons into SQL. When flagged, and becomes or, and
	 * any other token becomes and. Together with the flipped comparisons this writes the negation
	 * by De Morgan's laws: a eq b and c gr d gives a <> b or c <= d. When not flagged, the token
	 * is copied with spaces around it.
	 */
	private String getLogicOperator(String operatorStr, boolean positiveSentence) {
		if(positiveSentence) {
			if(operatorStr.equalsIgnoreCase("and")){
				return " or ";
			}else{
				return " and ";
			}
		}else{
			return " " + operatorStr + " ";
		}
	}
	
	/**
	 * Writes the value's alternative ids as SQL text. For ids A and B'C, in mode gives
	 * ('A','B''C'), contains mode gives '%A,B''C%', and otherwise 'A,B''C'. The trailing comma is
	 * removed after the loop, and a null or empty list returns the empty string.
	 */
	private String getOperandValueWhenToListHasManyElements(Operand operand, boolean useContainsWithOr, boolean useInStatement) {
		ExpressionValue value = operand.getValue();
		List<SimpleModel> lsIds = value.toList();
		StringBuilder ids = new StringBuilder();
		if(lsIds != null && lsIds.size() > 0) {
			if(useInStatement) {
				ids.append("(");
				for(SimpleModel obj : lsIds) {
					ids.append("'").append(String.valueOf(obj.getAlternativeId()).replace("'", "''")).append("',");
				}
				ids.deleteCharAt(ids.length()-1);
				ids.append(")");
			}else {
				if(useContainsWithOr) {
					ids.append("'%");
				}else {
					ids.append("'");
				}
				for(SimpleModel obj : lsIds) {
					ids.append(String.valueOf(obj.getAlternativeId()).replace("'", "''")).append(',');
				}
				ids = new StringBuilder(ids.substring(0, ids.length() - 1));
				if(useContainsWithOr) {
					ids.append("%'");
				}else {
					ids.append("'");
				}
			}	
		}
		return ids.toString();
	}

	/**
	 * Builds exists(select 1 from customFieldValue CFV where <link> and (<item side><op><other
	 * side>)). The item operand is always written first; when it sits in position 2 the operator
	 * is mirrored, so 5 < item becomes item > 5. The other side gets the item's related custom
	 * entity id and numeric flag, so related values become entry ids and numbers stay bare.
	 */
	private String getSqlStatementFromItemOperandWithCustomField(Operand operandPosition1, String operator, Operand operandPosition2, Section section) {
		StringBuilder statementStringBuilder = new StringBuilder();
		CustomFieldService customFieldService = new CustomFieldService(this.context);
		// In a section that filters items by task and location, when the first operand is a
		// location-item or task-item custom field, CFV.entityId is resolved through LOCATIONITEM
		// or TASKITEM to an item id. Otherwise entityId is compared with I.id directly.
		if(section.isTypeFilterItemsByTaskAndLocation() && isCustomFieldFromLocationItemOrTaskItem(operandPosition1)){
			statementStringBuilder.append("exists(").
					append("select 1 from customFieldValue CFV where ").
					append("(SELECT LI.ItemId FROM LOCATIONITEM LI WHERE LI.id = CFV.entityId union SELECT TI.ItemId FROM TASKITEM TI WHERE TI.id = CFV.entityId) = I.id and (");
		}else{
			statementStringBuilder.append("exists(").
					append("select 1 from customFieldValue CFV where ").
					append("CFV.entityId = I.id and (");
		}

		boolean operandPosition1IsItemOperand = operandPosition1 instanceof ItemOperand;
		if(operandPosition1IsItemOperand) {
			ItemOperand itemOperandPosition1 = (ItemOperand) operandPosition1;
			// Zero means no relationship; only a CUSTOMFIELD item asks the service for its related
			// custom entity id.
			long customEntityId = 0;
			if(itemOperandPosition1.getItemField().getType() == ItemOperandFieldType.CUSTOMFIELD){
				customEntityId = customFieldService.getCustomEntityIdFromCustomFieldWithEntityRelationship( Long.parseLong(itemOperandPosition1.getAttributeName()));
			}
			SqlStatement itemOperandSQL = convertOperandToSQL( operandPosition1, operator, 0, false );
			statementStringBuilder.append(itemOperandSQL);
			statementStringBuilder.append(operator);
			// A field of another section with items is compared through a historical value for
			// this item, not through its own value.
			if (isFieldOperandFromAnotherSectionWithItems(operandPosition2, section)) {
				statementStringBuilder.append(convertFieldOperandFromAnotherSectionWithItemsWhenFirstOperandIsItemOperandToSQL(operandPosition2));
			} else {
				statementStringBuilder.append(convertOperandToSQL(operandPosition2, operator, customEntityId, itemOperandSQL.isNumericCustomField() ));
			}
			// Closes the 'and (' group and then the exists.
			statementStringBuilder.append("))");
		}else{
			ItemOperand itemOperandPosition2 = (ItemOperand) operandPosition2;
			long customEntityId = 0;
			if(itemOperandPosition2.getItemField().getType() == ItemOperandFieldType.CUSTOMFIELD){
				customEntityId = customFieldService.getCustomEntityIdFromCustomFieldWithEntityRelationship( Long.parseLong(itemOperandPosition2.getAttributeName()));
			}
			SqlStatement itemOperandSQL = convertOperandToSQL( operandPosition2, operator, 0, false );
			statementStringBuilder.append(itemOperandSQL);
			// Mirroring keeps the meaning once the item is moved to the left; symbols with no
			// direction, such as ' = ' and ' like ', pass through unchanged.
			statementStringBuilder.append(invertOperator(operator));
			if (isFieldOperandFromAnotherSectionWithItems(operandPosition1, section)) {
				statementStringBuilder.append(convertFieldOperandFromAnotherSectionWithItemsWhenFirstOperandIsItemOperandToSQL(operandPosition1));
			} else {
				statementStringBuilder.append(convertOperandToSQL(operandPosition1, operator, customEntityId, itemOperandSQL.isNumericCustomField() ));
			}
			statementStringBuilder.append("))");
		}

		return statementStringBuilder.toString();
	}

	/**
	 * "contains" must match exactly, but "like" and "not like" are trimmed, so both the raw token
	 * and the padded SQL symbols are accepted.
	 */
	private boolean hasContainsOperator(String operator) {
		return operator.equals("contains") || operator.trim().equals("like") || operator.trim().equals("not like");
	}

	/**
	 * Accepts both padded and bare forms of in and not in.
	 */
	private boolean hasInOrNotInOperator(String operator) {
		return operator.trim().equals("in") || operator.trim().equals("not in");
	}

	/**
	 * Mirrors a padded comparison symbol for swapped operands; bare tokens and symbols with no
	 * direction are returned as given.
	 */
	private String invertOperator(String operator){
		switch (operator){
			case " < " : return " > ";
			case " > " : return " < ";
			case " <= " : return " >= ";
			case " >= " : return " <= ";
			default: return operator;
		}
	}

	private boolean isCustomEntityMultipleFilterFunctionOperand(Operand operand){
		return operand instanceof CustomEntityMultipleFilterFunctionOperand;
	}

	/**
	 * Only an item operand can qualify; its attribute name is parsed as a custom field id and
	 * checked against location-item and task-item fields.
	 */
	private boolean isCustomFieldFromLocationItemOrTaskItem(Operand operandPosition1) {
		boolean firstOperandIsCustomFieldFromItemAndIsFromLocationOrTask = false;
		boolean firstOperandIsItemOperand = operandPosition1 instanceof ItemOperand;
		if(firstOperandIsItemOperand){
			ItemOperand itemOperand = (ItemOperand) operandPosition1;
			firstOperandIsCustomFieldFromItemAndIsFromLocationOrTask =
					itemOperand.getItemAttributeRetriever().isCustomFieldFromLocationItem(Long.parseLong(itemOperand.getAttributeName())) ||
							itemOperand.getItemAttributeRetriever().isCustomFieldFromTaskItem(Long.parseLong(itemOperand.getAttributeName()));
		}
		return firstOperandIsCustomFieldFromItemAndIsFromLocationOrTask;
	}

	/**
	 * True only for a FieldOperand whose field lies in a different section that does not use the
	 * default item; a field in the same section, or any non-field operand, gives false.
	 */
	private boolean isFieldOperandFromAnotherSectionWithItems(Operand operand, Section section) {
		if(operand instanceof FieldOperand){
			long fieldId = Long.parseLong( ((FieldOperand) operand).getFieldId() );
			Field field = new FieldService(this.context).retrieveById(fieldId);
			if(field.getSectionId() != section.getId() ){
				SectionService sectionService = new SectionService(this.context);
				Section sectionFromAnotherSection = sectionService.retrieveById(field.getSectionId());
				return !sectionService.sectionUsesDefaultItem(sectionFromAnotherSection);
			}
		}
		return false;
	}

	/**
	 * Only the raw contains token with an item on the right swaps the operands, which puts the
	 * item in position 1.
	 */
	private boolean mustToChangeOperandsOrder(String operator, Operand operandValue2) {
		return operator.equals("contains") && operandValue2 instanceof ItemOperand;
	}

	/**
	 * A constant counts as empty when its calculated value prints as empty text, and the empty
	 * function always counts; these cases switch to the no-historical-row test.
	 */
	private boolean operandHasForcedEmptyValue(Operand operand){
		if(operand instanceof ConstantOperand){
			return TextUtils.isEmpty(operand.calculateValue().toString());
		}
		if(operand instanceof EmptyFunctionOperand){
			return true;
		}
		return false;
	}

	/**
	 * Gives the I. column of an item operand for ordering, or null for any other operand.
	 */
	public String convertOperandToFilterForOrderBy(Operand operand) {
		boolean isItemOperand = operand instanceof ItemOperand;
		if(isItemOperand) {
			ItemOperand itemOperand = (ItemOperand) operand; 
			return "I." + itemOperand.getItemField().getType().getDatabaseTableColumn();
		}else {
			return null;
		}
	}

	/**
	 * Collects the alternative ids of a split-function value; any other operand, or an empty value
	 * list, gives an empty list, never null.
	 */
	public List<String> convertOperandToIdsForOrderBy(Operand operand) {
		List<String> lsIds = new ArrayList<>();
		
		boolean isSplitFunctionOperand = operand instanceof SplitFunctionOperand;
		if(isSplitFunctionOperand) {
			ExpressionValue value = operand.getValue();
			List<SimpleModel> lsTempIds = value.toList();
			if(lsTempIds != null && lsTempIds.size() > 0) {
				for(SimpleModel obj : lsTempIds) {
					lsIds.add(obj.getAlternativeId());
				}
			}
		}
		return lsIds;
	}

	/**
	 * A failure while building the statement is thrown as an IllegalStateException, so no partial
	 * statement is returned.
	 */
	public String createValueStatementWithExpression(ValidationExpressionVO validationExpressionVO, TaskExecutionManager taskExecutionManager, Section section) {
		StringBuilder statementStringBuilder = new StringBuilder();
		final OperandParser operandParser = new OperandParser(context, taskExecutionManager);
		ExpressionTree expressionTree = new ExpressionTree(validationExpressionVO);
		ExpressionTreeIterator iterator = expressionTree.createIterator();
		boolean customEntityMultipleFilterFunctionOperand = false;
		// goDown places the iterator on the first token; each pass then reads the first operand,
		// the operator and the second operand, in that order.
		iterator.goDown();
		try {
			boolean firstToken = true;
			do {
				// A missing node stops the walk; an expression with no first node ends up as just
				// ') '.
				if(iterator.get() == null) {
					break;
				}
				Operand operandValue1 = operandParser.parseOperand(iterator.get().getToken(), validationExpressionVO);
				ExpressionTreeNode operatorNode = iterator.nextSibling();
				String operator = operatorNode.getToken();
				Operand operandValue2 = operandParser.parseOperand(iterator.nextSibling().getToken(), validationExpressionVO);

				// Decided from the first comparison only: it opens the wrapper that the ') ' after
				// the loop closes, exists( when the comparison starts with a custom-entity
				// multiple filter, ( otherwise. The same flag later governs how comparisons are
				// joined.
				if(firstToken) {
					firstToken = false;
					customEntityMultipleFilterFunctionOperand = isCustomEntityMultipleFilterFunctionOperand(operandValue1);
					if(customEntityMultipleFilterFunctionOperand){
						statementStringBuilder.append("exists(");
					}else {
						statementStringBuilder.append("(");
					}
				}

				// Custom-entity filter: writes a subquery that selects the returned value from
				// matching entries and ends with that value's column, so the operator and the
				// compared value can follow.
				if(isCustomEntityMultipleFilterFunctionOperand(operandValue1)){

					CustomEntityMultipleFilterSQL customEntityMultipleFilterSQL =
							getCustomEntityMultipleFilterSQL(operandValue1, operandParser, validationExpressionVO);

					// A returned custom field is read from CUSTOMFIELDVALUE for the entries found
					// by the inner select; alternativeId or description are selected straight from
					// CUSTOMENTITYENTRY.
					if(customEntityMultipleFilterSQL.isFieldToBeReturnedIsCustomField()){
						statementStringBuilder.append("select CFV.externalValue from CUSTOMFIELDVALUE CFV where CFV.customFieldId = ").
								append(customEntityMultipleFilterSQL.getCustomFieldIdToBeReturned()).
								append(" and CFV.entityId in (");
						statementStringBuilder.append("select distinct CEE.id from CUSTOMENTITYENTRY CEE ").
								append(getInnerJoinAndWhereClauseCustomEntityMultipleFilterSQLStatement(customEntityMultipleFilterSQL)).
								append(") and CFV.externalValue ");

					}else {
						if(customEntityMultipleFilterSQL.isFieldToBeReturnedIsIdAlternativeId()){
							statementStringBuilder.append("select distinct CEE.alternativeId ");
						}else{
							statementStringBuilder.append("select distinct CEE.description ");
						}
						statementStringBuilder.append("from CUSTOMENTITYENTRY CEE ").
								append(getInnerJoinAndWhereClauseCustomEntityMultipleFilterSQLStatement(customEntityMultipleFilterSQL)).
								append("and ");

						if(customEntityMultipleFilterSQL.isFieldToBeReturnedIsIdAlternativeId()){
							statementStringBuilder.append("CEE.alternativeId ");
						}else{
							statementStringBuilder.append("CEE.description ");
						}
					}

					// The raw operator token is passed to convertOperandToSQL, so contains is
					// recognised and the value is written as %...%; the numeric flag of the
					// returned custom field keeps numbers unquoted.
					statementStringBuilder.
							append(convertOperatorToSQL(operator, validationExpressionVO.isPositiveSentence())).append(" ").
							append(convertOperandToSQL(operandValue2,
									operator,
									0,
									customEntityMultipleFilterSQL.isCustomFieldIdToBeReturnedIsNumeric()));

				}else {
					// Swapping happens before routing, so every branch below sees the item in
					// position 1 for a contains with an item on the right.
					boolean changeOperandsOrder = mustToChangeOperandsOrder(operator, operandValue2);
					Operand operandPosition1;
					Operand operandPosition2;
					if(changeOperandsOrder) {
						operandPosition1 = operandValue2;
						operandPosition2 = operandValue1;
					}else {
						operandPosition1 = operandValue1;
						operandPosition2 = operandValue2;
					}

					// Routing: a CUSTOMFIELD item goes to the exists builder; otherwise a field of
					// another section with items uses a FIELDHISTORICAL subquery; everything else
					// becomes a direct comparison.
					if (expressionContainsItemOperandWithCustomField(operandPosition1, operandPosition2)) {
						String sqlStatementFromItemOperandWithCustomField = getSqlStatementFromItemOperandWithCustomField(operandPosition1,
								convertOperatorToSQL(operator, validationExpressionVO.isPositiveSentence()),
								operandPosition2,
								section);
						statementStringBuilder.append(sqlStatementFromItemOperandWithCustomField);
					} else {
						// When both operands are such fields, the first one takes the subquery
						// role and the second is treated as the compared value.
						boolean fieldOperand1IsFromAnotherSectionWithItems = isFieldOperandFromAnotherSectionWithItems(operandPosition1, section);
						boolean fieldOperand2IsFromAnotherSectionWithItems = isFieldOperandFromAnotherSectionWithItems(operandPosition2, section);
						if (fieldOperand1IsFromAnotherSectionWithItems || fieldOperand2IsFromAnotherSectionWithItems) {
							if (fieldOperand1IsFromAnotherSectionWithItems) {
								if (operandHasForcedEmptyValue(operandPosition2)) {
									statementStringBuilder.append(
											convertOperandToSQLWhenHasFieldOperandFromAnotherSectionWithItemsAndAnotherOperandWithForcedEmptyValue(operandPosition1)
									);
								} else {
									statementStringBuilder.append(
											convertFieldOperandFromAnotherSectionWithItemsToSQL(
													operandPosition1,
													convertOperatorToSQL(operator, validationExpressionVO.isPositiveSentence()),
													operandPosition2
											)
									);
								}
							} else {
								// The field is on the right, so it becomes the subject of the
								// subquery and the operator is mirrored to keep the comparison's
								// direction.
								if (operandHasForcedEmptyValue(operandPosition1)) {
									statementStringBuilder.append(
											convertOperandToSQLWhenHasFieldOperandFromAnotherSectionWithItemsAndAnotherOperandWithForcedEmptyValue(operandPosition2)
									);
								} else {
									statementStringBuilder.append(
											convertFieldOperandFromAnotherSectionWithItemsToSQL(
													operandPosition2,
													invertOperator(convertOperatorToSQL(operator, validationExpressionVO.isPositiveSentence())),
													operandPosition1
											)
									);
								}
							}
						} else {
							String operatorStringSymbol = convertOperatorToSQL(invertOperator(operator), validationExpressionVO.isPositiveSentence());
							// A like or not like against a value from a list field becomes in or
							// not in, so convertOperandToSQL writes the values as a parenthesized list.
							if(operatorStringSymbol.trim().equals("like") && operandPosition2.getValue().isDataCameFromListField()){
								operatorStringSymbol = " in ";
							}else if(operatorStringSymbol.trim().equals("not like") && operandPosition2.getValue().isDataCameFromListField()){
								operatorStringSymbol = " not in ";
							}
							// Plain comparison: left SQL, symbol, right SQL, each converted with
							// the final symbol so in and like choose the list forms; an item
							// column against constant x with eq gives I.<column> = 'x'.
							SqlStatement operand1SQL = convertOperandToSQL( operandPosition1, operatorStringSymbol, 0, false );
							statementStringBuilder.append(operand1SQL);
							statementStringBuilder.append(operatorStringSymbol);
							statementStringBuilder.append(convertOperandToSQL(operandPosition2, operatorStringSymbol, 0, false));
						}
					}
				}
				// moves to the logic operator joining this comparison with the next one
				if(iterator.goToNextSibling()) {
					// In custom-entity mode, comparisons are joined by union, and only when the
					// sentence is not flagged and the token is exactly or. Any other joiner ends
					// the walk after the current comparison. Two unflagged filter comparisons
					// joined by or give exists(select ... union select ...) .
					if(customEntityMultipleFilterFunctionOperand){
						if(!validationExpressionVO.isPositiveSentence() && getLogicOperator(iterator.get().getToken(), validationExpressionVO.isPositiveSentence()).trim().equals("or")) {
							statementStringBuilder.append(" union ");
						}else{
							break;
						}
					}else {
						statementStringBuilder.append(getLogicOperator(iterator.get().getToken(), validationExpressionVO.isPositiveSentence()));
					}
				}
			} while(iterator.goToNextSibling());
		}catch(Exception e) {
			// The exception carries the expression text and the original cause.
			throw new IllegalStateException("Cannot build the items filter of expression " + validationExpressionVO.getExpression(), e);
		}

		// Closes the wrapper opened on the first comparison.
		statementStringBuilder.append(") ");

		// When the current section has show-items validation expressions, items with
		// FIELDHISTORICAL rows in the current activity historical are also matched, joined by OR
		// outside the closed group.
		if ((taskExecutionManager.getCurrentSection() != null)) {
			if (ExpressionsController.getInstance(context).thereIsValidationExpressionsOnShowItemsUnlessOnSearchItems(taskExecutionManager.getCurrentSection().getId())) {
				statementStringBuilder.append("OR I.id in (select distinct FH.itemId from "
						+ "FIELDHISTORICAL" + " FH where FH.activityHistoricalId = "
						+ taskExecutionManager.getCurrentActivityHistorical().getId() + ") "
				);
			}
		}
		
		return statementStringBuilder.toString();
	}

	/**
	 * Reads only the first comparison: ids come from the first operand when it is a split
	 * function, and the order column from the second when it is an item. With no first node, the
	 * model comes back with nothing set.
	 */
	public FilterOperatorInModel getFilterAndIdsForOrderByClause(ValidationExpressionVO validationExpressionVO, TaskExecutionManager taskExecutionManager) {
		FilterOperatorInModel filterOperatorInModel = new FilterOperatorInModel();
		final OperandParser operandParser = new OperandParser(context, taskExecutionManager);
		
		ExpressionTree expressionTree = new ExpressionTree(validationExpressionVO);
		ExpressionTreeIterator iterator = expressionTree.createIterator();
		iterator.goDown();
		
		if(iterator.get() != null) {
			Operand operandValue1 = operandParser.parseOperand(iterator.get().getToken(), validationExpressionVO);
			iterator.goToNextSibling();
			Operand operandValue2 = operandParser.parseOperand(iterator.nextSibling().getToken(), validationExpressionVO);
			
			List<String> lsIds = convertOperandToIdsForOrderBy(operandValue1);
			filterOperatorInModel.setIds(lsIds);
			
			String filter = convertOperandToFilterForOrderBy(operandValue2);
			filterOperatorInModel.setFilter(filter);
		}
		
		return filterOperatorInModel;
	}

	/**
	 * Returns null unless some operator of the expression resolves to in.
	 */
	public FilterOperatorInModel getFilterOperatorInModel(ValidationExpressionVO validationExpressionVO, TaskExecutionManager taskExecutionManager) {
		boolean isInOperator = isInOperatorForValidationExpression(validationExpressionVO);
		if(isInOperator) {
			return getFilterAndIdsForOrderByClause(validationExpressionVO, taskExecutionManager);
		}else {
			return null;
		}
	}

	/**
	 * Each operator token is resolved through OperatorEnumType to the symbol chosen for the
	 * sentence's positive flag; the first in found returns true.
	 */
	public boolean isInOperatorForValidationExpression(ValidationExpressionVO validationExpressionVO) {
		List<ExpressionTreeNode> operatorNodes = new ExpressionTree(validationExpressionVO).getAllOperatorNodes();
		for(ExpressionTreeNode operatorNode : operatorNodes) {
			String operatorStr = OperatorEnumType.Companion.getOperator(operatorNode.getToken())
					.getOperatorSymbolAccordingToPositiveOrNegativeSentence(validationExpressionVO.isPositiveSentence());
			if("in".equals(operatorStr)) {
				return true;
			}
		}
		return false;
	}
}
