/*
 * Stores each downloaded value-expression record as a new ValueExpressionVO through
 * ValueExpressionService; no record is updated or deleted here. Once the whole batch is stored,
 * onExtractEnd has ExpressionsController reload its expressions, so the reload happens once per
 * pass instead of once per record.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.vo.ValueExpressionVO;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.ValueExpressionService;

public class ValueExpressionExtractor extends EntityExtractor{

	private final ValueExpressionService valueExpressionService;
	private final ExpressionsController expressionsController;

	public ValueExpressionExtractor(Context context) {
		this.valueExpressionService = new ValueExpressionService(context);
		this.expressionsController = ExpressionsController.getInstance(context);
	}
	
	
	@Override
	public void extractRecord(final RecordData recordData) {

		ValueExpressionVO valueExpression = new ValueExpressionVO();
		// The first column is consumed without being kept; the following columns map to the VO in
		// order, as the trailing notes label them.
		recordData.skip(); //OWNERID
		valueExpression.setObjectType(recordData.getNextInt()); //OWNERTYPE
		valueExpression.setObjectId(recordData.getNextLong()); //REPLICATIPMESOBJETO
		valueExpression.setMoment(recordData.getNextInt()); //REPLICAITEMAMARRACAO
		valueExpression.setFieldId(recordData.getNextLong()); //EXECUTIPMESRESP
		valueExpression.setExpression(recordData.getNextString()); //EXPRESSAO
		valueExpression.setConvertEmptyValuesToZero(recordData.getNextBooleanAs1Or0());//globalnulltozero
		valueExpression.setOrdination(recordData.getNextInt()); //ORDEM
		valueExpression.setMustExecuteExpressionOnHistoricFromManagementPanel(recordData.getNextBooleanAs1Or0());//globalbindsumhistor
		// Every stored expression gets "~" as its separator token, whatever the record holds.
		valueExpression.setExpressionSeparatorToken("~");
		valueExpressionService.create(valueExpression);
		
	}

	@Override
	public CrudService getService() {
		return this.valueExpressionService;
	}
	
	@Override
	public void onExtractEnd(){
		expressionsController.loadExpressions();
	}

}
