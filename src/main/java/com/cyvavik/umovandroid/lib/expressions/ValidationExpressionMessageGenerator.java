/*
 * Builds the localized text shown after a validation expression is evaluated. generateMessage
 * stores the operand, field name, value operand and result in the public fields and then picks a
 * block, warning or error message. The private helpers read those fields, so they only work after
 * generateMessage has set them. generateFinalMessage joins per-expression messages and, for
 * blocking expressions, puts the header lines from getBlockMessage in front of them.
 */
package com.cyvavik.umovandroid.lib.expressions;

import android.content.Context;

import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.result.BooleanResult;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.service.LanguageService;

import java.util.Vector;

public class ValidationExpressionMessageGenerator {

	public Operand operand;
	public String fieldName;
	public Operand valueOperand;
	public BooleanResult result;

	public final Context context;

	public ValidationExpressionMessageGenerator(Context cxt) {
		context = cxt;
	}

	/**
	 * Each (objectType, moment) pair checked here is distinct, so at most one line is appended,
	 * and an unmatched pair yields "". Every line ends in '\n', so the result can be placed
	 * directly before other text.
	 */
	private String getBlockMessage(ValidationExpressionVO expressionVO) {
		String message = "";

		if ((expressionVO.getObjectType() == 1)
				&& (expressionVO.getMoment() == 1)) {
			message += getMessage("expressions.messages.activityExecutionNotAllowed") + '\n';
		}

		if ((expressionVO.getObjectType() == 1)
				&& (expressionVO.getMoment() == 2)) {
			message += getMessage("expressions.messages.activityClosureNotAllowed") + '\n';
		}

		if ((expressionVO.getObjectType() == 2) && (expressionVO.getMoment() == 1)) {
			message += getMessage("expressions.messages.sectionExecutionNotAllowed") + '\n';
		}

		if ((expressionVO.getObjectType() == 3) && (expressionVO.getMoment() == 1)) {
			message += getMessage("expressions.messages.itemSelectionNotAllowed") + '\n';
		}

		if ((expressionVO.getObjectType() == 3) && (expressionVO.getMoment() == 2)) {
			message += getMessage("expressions.messages.itemEditingAdvanceNotAllowed") + '\n';
		}

		return message;
	}

	/**
	 * Reads the result field stored by generateMessage, not a parameter.
	 */
	private String getResultErrorMessage(ValidationExpressionVO expressionVO) {
		StringBuffer buffer = new StringBuffer();

		buffer.append(getBlockMessage(expressionVO));
		buffer.append(result.getMessage());

		return buffer.toString();
	}

	private String getBlockValidationMessage() {
		return this.operand.createValidationBlockMessage(this.fieldName, this.valueOperand);
	}

	private String getMessage(String key) {
		return LanguageService.getValue(context, key);
	}

	private String getWarningValidationMessage() {
		return this.operand.createValidationWarningMessage(this.fieldName, this.valueOperand);
	}

	/**
	 * Blank or whitespace-only entries are skipped and the rest are separated by a blank line, so
	 * ["a", " ", "b"] gives "a\n\nb". The header is added only when the result is valid and the
	 * expression blocks.
	 */
	public String generateFinalMessage(ValidationExpressionVO expressionVO, BooleanResult result, Vector messages) {
		StringBuffer finalMessageBuffer = new StringBuffer();

		for (int i = 0; i < messages.size(); i++) {
			String message = (String) messages.elementAt(i);

			if (message.trim().length() <= 0)
				continue;

			if (finalMessageBuffer.length() > 0) {
				finalMessageBuffer.append("\n\n");
			}

			finalMessageBuffer.append(message);
		}

		String finalMessage = finalMessageBuffer.toString();

		if ((result.isValid()) && expressionVO.mustBlockIfReturnsFalse())
			finalMessage = getBlockMessage(expressionVO) + finalMessage;

		return finalMessage;
	}

	public String generateMessage(ValidationExpressionVO expressionVO, Operand operand, String fieldName, Operand valueOperand, BooleanResult result) {
		this.operand = operand;
		this.fieldName = fieldName;
		this.valueOperand = valueOperand;
		this.result = result;

		// A valid false result blocks first, then warns when the false action is 1, and otherwise
		// produces nothing. An invalid result gets the header plus the result's own message. A
		// valid true result gives "".
		if (result.isValid() && result.isFalse()) {
			if (expressionVO.mustBlockIfReturnsFalse()) {
				return getBlockValidationMessage();
			}

			if (expressionVO.getWhatDoIfReturnsFalse() == 1) {
				return getWarningValidationMessage();
			}

			return "";
		} else if (!result.isValid())
			return getResultErrorMessage(expressionVO);
		else
			return "";
	}

}
