package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.ValidationExpressionService;

/**
 * Creates every record it reads, with no check for an existing row, as ValueExpressionExtractor
 * does: owner id (skipped), object type, object id, moment, expression, what to do if it returns
 * false, validation message, sentence ("V" positive, "F" negative), play alert on error,
 * ordination, execute only if the field is visible, clear the fields of the last shown page, show
 * the message as a toast.
 */
public class ValidationExpressionExtractor extends EntityExtractor {

	private final ValidationExpressionService validationExpressionService;
	private final ExpressionsController expressionsController;

	public ValidationExpressionExtractor(Context context) {
		this.validationExpressionService = new ValidationExpressionService(context);
		this.expressionsController = ExpressionsController.getInstance(context);
	}

	@Override
	public void extractRecord(final RecordData recordData) {
		ValidationExpressionVO validationExpression = new ValidationExpressionVO();
		recordData.skip();
		validationExpression.setObjectType(recordData.getNextInt());
		validationExpression.setObjectId(recordData.getNextLong());
		validationExpression.setMoment(recordData.getNextInt());
		validationExpression.setExpression(recordData.getNextString());
		validationExpression.setWhatDoIfReturnsFalse(recordData.getNextInt());
		validationExpression.setValidationMessage(recordData.getNextString());
		validationExpression.setNegativeOrPositiveSentence(recordData.getNextString());
		validationExpression.setPlayAlertOnError(recordData.getNextBooleanAs1Or0());
		validationExpression.setOrdination(recordData.getNextInt());
		validationExpression.setExecuteOnlyIfFieldIsVisible(recordData.getNextBooleanAs1Or0());
		validationExpression.setClearFieldsOfLastShowedPageWhenValidationIsFalse(recordData.getNextBooleanAs1Or0());
		validationExpression.setShowMessageAsToast(recordData.getNextBooleanAs1Or0());
		validationExpression.setExpressionSeparatorToken("~");
		validationExpressionService.create(validationExpression);
	}

	@Override
	public CrudService getService() {
		return this.validationExpressionService;
	}

	@Override
	public void onExtractEnd() {
		expressionsController.loadExpressions();
	}
}
