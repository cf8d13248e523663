/*
 * Formula function that looks up entries of a custom entity, filtered by up to three where
 * clauses, and returns the requested field of one matching entry. Each clause is split into a
 * field id and an operand text. The operand is parsed and evaluated as another formula operand,
 * and the resulting filter is passed to CustomEntityEntryService. Feature toggles decide two
 * things: whether repeated evaluations for the same structure item step through several matches
 * using a static per-item counter, and whether a returned entry id is replaced by that entry's
 * alternative id.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import android.text.TextUtils;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.OperandParser;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.model.BaseEntity;
import com.cyvavik.umovandroid.model.CustomEntityMultipleFilter;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.service.CustomEntityEntryService;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.FeatureToggleService;

import java.util.HashMap;
import java.util.List;

@FormulaOperandFirstArgFilter( "CUSTOMENTITY_MULTIPLE_FILTER" )
@FormulaOperandToken( "M" )
public class CustomEntityMultipleFilterFunctionOperand extends Operand {

	/**
	 * Static counter map keyed by the returned field id and the structure item id. It is shared by
	 * every instance and emptied only by the static clear method below.
	 */
	private static final HashMap<String, Integer> darcyPachecoFieldItemAndIndex = new HashMap<>();

	@FormulaOperandArg( 1 )
	private String customEntityId;
	@FormulaOperandArg( 2 )
	private String fieldIdToBeReturned;
	@FormulaOperandArg( 3 )
	private String whereClause1;
	@FormulaOperandArg( 4 )
	private String whereClause2;
	@FormulaOperandArg( 5 )
	private String whereClause3;

	public static void clearDarcyPachecoFieldItemAndIndex(){
		darcyPachecoFieldItemAndIndex.clear();
	}

	/**
	 * Picks the next match for the current structure item. The first call for a key stores 0, and
	 * each later call adds 1. With matches a and b, successive calls return a, then b, then empty
	 * text once the index passes the end of the list. When there is no current item, the map is
	 * left untouched and empty text is returned.
	 */
	private String getDarcyPachecoValue(List<String> list){
		BaseEntity structureItem =  getTaskExecutionManager().getCurrentItemForExpression();

		if( structureItem == null ){
			return "";
		}

		String itemKey = fieldIdToBeReturned + "_" + structureItem.getId();
		int indexOffset;
		if ( darcyPachecoFieldItemAndIndex.containsKey( itemKey ) ) {
			indexOffset = darcyPachecoFieldItemAndIndex.get( itemKey ) + 1;
			darcyPachecoFieldItemAndIndex.put( itemKey, indexOffset );
		} else {
			indexOffset = 0;
			darcyPachecoFieldItemAndIndex.put( itemKey, indexOffset );
		}
		if ( indexOffset < list.size() ) {
			return list.get( indexOffset );
		}
		else
			return "";
	}

	@Override
	public ExpressionValue calculateValue() {
		OperandParser parser = new OperandParser( getContext(), getTaskExecutionManager() );

		CustomFieldService customFieldService = new CustomFieldService( getContext() );
		String whereClauseField1 = getWhereClauseField( whereClause1 );
		String whereClauseField2 = getWhereClauseField( whereClause2 );
		String whereClauseField3 = getWhereClauseField( whereClause3 );

		String whereClauseValue1 = getWhereClauseOperandAsString( whereClause1 );
		String whereClauseValue2 = getWhereClauseOperandAsString( whereClause2 );
		String whereClauseValue3 = getWhereClauseOperandAsString( whereClause3 );

		// Operands are evaluated only after the field ids are known, because a list field tied to
		// a custom entity must contribute the selected item's id rather than its text.
		whereClauseValue1 = getValue( parser, whereClauseValue1, isCustomFieldWhereClauseIsListAndHasRelationshipWithCustomEntity( customFieldService, whereClauseField1 ) );
		whereClauseValue2 = getValue( parser, whereClauseValue2, isCustomFieldWhereClauseIsListAndHasRelationshipWithCustomEntity( customFieldService, whereClauseField2 ) );
		whereClauseValue3 = getValue( parser, whereClauseValue3, isCustomFieldWhereClauseIsListAndHasRelationshipWithCustomEntity( customFieldService, whereClauseField3 ) );

		CustomEntityMultipleFilter customEntityMultipleFilter = new CustomEntityMultipleFilter();
		customEntityMultipleFilter.setCustomEntityId( customEntityId );
		customEntityMultipleFilter.setFieldIdToBeReturned( fieldIdToBeReturned );
		customEntityMultipleFilter.setWhereClauseField1( whereClauseField1 );
		customEntityMultipleFilter.setWhereClauseField2( whereClauseField2 );
		customEntityMultipleFilter.setWhereClauseField3( whereClauseField3 );
		customEntityMultipleFilter.setWhereClauseValue1( whereClauseValue1 );
		customEntityMultipleFilter.setWhereClauseValue2( whereClauseValue2 );
		customEntityMultipleFilter.setWhereClauseValue3( whereClauseValue3 );

		FeatureToggleService featureToggleService = new FeatureToggleService( getContext() );
		FeatureToggle featureToggle = featureToggleService.getFeatureToggle();

		CustomEntityEntryService customEntityEntryService = new CustomEntityEntryService( getContext() );
		List<String> ceEntries = customEntityEntryService.getCustomFieldValueAlternativeIdentifierOrDescriptionFromCustomEntity( customEntityMultipleFilter );

		String value = "";
		if( ceEntries.size() > 0 ) {
			// Stepping through several matches needs all of these: more than one match, the toggle
			// flag on, a current section whose alternative id is CLIENTSECTION1 or CLIENTSECTION3
			// in any letter case, and duplicate items allowed in that section. Otherwise the first
			// match is used.
			if( ceEntries.size() > 1
				&& featureToggle.isEnableDarcyPachecoRules()
				&& ( getTaskExecutionManager().getCurrentSection().getAlternativeId().equalsIgnoreCase( "CLIENTSECTION1" )
					|| getTaskExecutionManager().getCurrentSection().getAlternativeId().equalsIgnoreCase( "CLIENTSECTION3" ) )
				&& getTaskExecutionManager().getCurrentSection().isAllowDuplicateItems() ) {

				value = getDarcyPachecoValue( ceEntries );
			} else {
				value = ceEntries.get( 0 );
			}
			if( !TextUtils.isEmpty( value ) && featureToggle.isCheckIfCustomFieldHasCustomEntityRelationshipOnCustomEntityMultipleFilterFunction() ) {
				// Here the value found is read as a custom entity entry id, so it must parse as a
				// long. A missing entry gives empty text.
				if( customFieldService.isCustomFieldWithCustomEntityRelationship( Long.parseLong( fieldIdToBeReturned ) ) ) {
					CustomEntityEntry entry = new CustomEntityEntryService( getContext() ).retrieveById( Long.parseLong( value ) );
					if( entry == null ) {
						return new ExpressionValue( "" );
					}
					return new ExpressionValue( entry.getAlternativeId() );
				}
			}
		}

		return new ExpressionValue( value );
	}

	public String getCustomEntityId() {
		return customEntityId;
	}

	public String getFieldIdToBeReturned() {
		return fieldIdToBeReturned;
	}

	@Override
	public String getOperandDescription() {
		return "CUSTOMENTITY_MULTIPLE_FILTER";
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		return null;
	}

	/**
	 * Empty operand text returns empty text without parsing. For list fields, the first item's
	 * object id is preferred; an empty list or a blank id falls back to the value's plain text.
	 */
	public String getValue( OperandParser parser, String whereClauseValue, boolean isCustomFieldWhereClauseAsList ) {
		if( TextUtils.isEmpty( whereClauseValue ) ) {
			return "";
		}

		ExpressionValue expressionValue = parser.parseOperand( whereClauseValue, getOwnerExpression() ).getValue();

		if( isCustomFieldWhereClauseAsList ) {
			List<SimpleModel> items = expressionValue.toList();
			if( items.size() > 0 ) {
				String id = items.get( 0 ).getObjectId();
				if( !TextUtils.isEmpty( id ) ) {
					return id;
				}
			}
		}

		return expressionValue.toString();
	}

	public String getWhereClause1() {
		return whereClause1;
	}

	public String getWhereClause2() {
		return whereClause2;
	}

	public String getWhereClause3() {
		return whereClause3;
	}

	/**
	 * Clauses take the form field, eq, operand with no spaces. For example, 123eqABC yields field
	 * 123 here and operand ABC in getWhereClauseOperandAsString. The split point is the first
	 * occurrence of eq.
	 */
	public String getWhereClauseField( String whereClause ) {
		if( TextUtils.isEmpty( whereClause ) ) {
			return "";
		}
		return whereClause.substring( 0, whereClause.indexOf( "eq" ) );
	}

	public String getWhereClauseOperandAsString( String whereClause ) {
		if( TextUtils.isEmpty( whereClause ) ) {
			return "";
		}
		return whereClause.substring( whereClause.indexOf( "eq" ) + 2 );
	}

	/**
	 * True only for a custom field found by central id whose type is L and whose custom entity id
	 * is positive. The built-in names alternativeId and description never qualify, and any other
	 * name must parse as a long.
	 */
	public boolean isCustomFieldWhereClauseIsListAndHasRelationshipWithCustomEntity( CustomFieldService customFieldService, String whereClauseField ) {
		if( TextUtils.isEmpty( whereClauseField ) ) {
			return false;
		}

		if( whereClauseField.equals( "alternativeId" ) || whereClauseField.equals( "description" ) ) {
			return false;
		}

		CustomField field = customFieldService.retrieveByCentralId( Long.parseLong( whereClauseField ) );
		if( field == null || !field.getType().equals( "L" ) || field.getCustomEntityId() <= 0 ) {
			return false;
		} else {
			return true;
		}
	}
}
