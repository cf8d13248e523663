package com.cyvavik.umovandroid.lib.expressions.operand;

import android.content.Context;

import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.expressions.operand.connector.ConnectorOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.constantOperand.ConstantOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.customEntity.CustomEntityOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.AddressFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.CMC7FunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.CNPJFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.CPFFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.CTEFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.CheckoutDistanceFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.CheckerDigitFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.ConcatenateSectionFieldFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.ConvertNumberToTimeFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.CountCharactersFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.CurrentDayOfWeekFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.CurrentGeopositionFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.CurrentTimeFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.CustomEntityMultipleFilterFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.EmptyFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.FullLocationAddressOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.FullPersonAddressOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.LinearDistanceFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.PublicActivityURLFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.SectionFieldMaxFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.SectionFieldMinFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.SectionFieldSumFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.SplitFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.TaskTrackingFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.item.ItemOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.location.LocationOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.person.PersonOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.subgroup.SubgroupOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.task.TaskOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.taskType.TaskTypeOperand;
import com.cyvavik.umovandroid.lib.vo.ExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;

import java.lang.reflect.Field;

/**
 * Turns one operand token of a formula into an Operand. An operand is written "$X{arg0,arg1,...}":
 * X is the letter of a class annotated with FormulaOperandToken, and each argument goes to the
 * field annotated with FormulaOperandArg of that index. Classes sharing a letter (the "M"
 * functions) are told apart by their first argument (FormulaOperandFirstArgFilter). Arguments may
 * themselves be operands ("$M{WEEKDAY,$F{12}}"); commas inside braces do not split. Any text that
 * is not written this way is a constant.
 */
public class OperandParser {

	@SuppressWarnings("unchecked")
	private static final Class<? extends Operand>[] OPERAND_CLASSES = new Class[] {
			FieldOperand.class,
			ItemOperand.class,
			LocationOperand.class,
			PersonOperand.class,
			TaskOperand.class,
			TaskTypeOperand.class,
			SubgroupOperand.class,
			CustomEntityOperand.class,
			ConnectorOperand.class,
			AddressFunctionOperand.class,
			CMC7FunctionOperand.class,
			CNPJFunctionOperand.class,
			CPFFunctionOperand.class,
			CTEFunctionOperand.class,
			CheckoutDistanceFunctionOperand.class,
			CheckerDigitFunctionOperand.class,
			ConcatenateSectionFieldFunctionOperand.class,
			ConvertNumberToTimeFunctionOperand.class,
			CountCharactersFunctionOperand.class,
			CurrentDayOfWeekFunctionOperand.class,
			CurrentGeopositionFunctionOperand.class,
			CurrentTimeFunctionOperand.class,
			CustomEntityMultipleFilterFunctionOperand.class,
			EmptyFunctionOperand.class,
			FullLocationAddressOperand.class,
			FullPersonAddressOperand.class,
			LinearDistanceFunctionOperand.class,
			PublicActivityURLFunctionOperand.class,
			SectionFieldMaxFunctionOperand.class,
			SectionFieldMinFunctionOperand.class,
			SectionFieldSumFunctionOperand.class,
			SplitFunctionOperand.class,
			TaskTrackingFunctionOperand.class
	};

	public final Context context;
	public final TaskExecutionManager taskExecutionManager;

	public OperandParser(Context context, TaskExecutionManager taskExecutionManager) {
		this.context = context;
		this.taskExecutionManager = taskExecutionManager;
	}

	public static boolean isOperandToken(String token) {
		return OperandDescriptor.isOperandToken(token);
	}

	public OperandDescriptor parseOperandDescriptor(String token) {
		return OperandDescriptor.parse(token);
	}

	/**
	 * A null token gives null. A constant gives a ConstantOperand; an operand whose letter or
	 * function no class answers to gives an operand with an invalid value, so the expression using
	 * it is reported invalid.
	 */
	public Operand parseOperand(String token, ExpressionVO ownerExpression) {
		if (token == null)
			return null;

		OperandDescriptor descriptor = parseOperandDescriptor(token);
		Operand operand;

		if (descriptor.isConstant()) {
			operand = new ConstantOperand(token);
		} else {
			Class<? extends Operand> operandClass = findOperandClass(descriptor);
			if (operandClass == null) {
				operand = new ConstantOperand(null, token);
			} else {
				try {
					operand = operandClass.newInstance();
				} catch (Exception e) {
					throw new IllegalStateException("Cannot create operand " + operandClass.getName(), e);
				}
			}
		}

		operand.setContext(context);
		operand.setTaskExecutionManager(taskExecutionManager);
		operand.setOwnerExpression(ownerExpression);

		if (!descriptor.isConstant())
			setArguments(operand, descriptor, ownerExpression);

		return operand;
	}

	/**
	 * A class whose first-argument filter matches wins over a class of the same letter without a
	 * filter.
	 */
	private Class<? extends Operand> findOperandClass(OperandDescriptor descriptor) {
		Class<? extends Operand> withoutFilter = null;
		String firstArg = descriptor.getArg(0);

		for (Class<? extends Operand> operandClass : OPERAND_CLASSES) {
			FormulaOperandToken token = operandClass.getAnnotation(FormulaOperandToken.class);
			if (token == null || !token.value().equals(descriptor.getType()))
				continue;

			FormulaOperandFirstArgFilter filter = operandClass.getAnnotation(FormulaOperandFirstArgFilter.class);
			if (filter == null) {
				if (withoutFilter == null)
					withoutFilter = operandClass;
			} else if (firstArg != null && filter.value().equalsIgnoreCase(firstArg.trim())) {
				return operandClass;
			}
		}

		return withoutFilter;
	}

	/**
	 * Fills each annotated field, from the class up to Operand, with its argument: text as is,
	 * numbers parsed, and Operand fields parsed as nested operands. Missing arguments leave the
	 * field untouched; a number that does not parse leaves it at its default.
	 */
	private void setArguments(Operand operand, OperandDescriptor descriptor, ExpressionVO ownerExpression) {
		Class<?> type = operand.getClass();
		while (type != null && Operand.class.isAssignableFrom(type)) {
			for (Field field : type.getDeclaredFields()) {
				FormulaOperandArg arg = field.getAnnotation(FormulaOperandArg.class);
				if (arg == null)
					continue;

				String rawValue = descriptor.getArg(arg.value());
				if (rawValue == null)
					continue;

				try {
					field.setAccessible(true);
					Class<?> fieldType = field.getType();
					if (fieldType == String.class) {
						field.set(operand, rawValue);
					} else if (fieldType == long.class || fieldType == Long.class) {
						field.set(operand, Long.parseLong(rawValue.trim()));
					} else if (fieldType == int.class || fieldType == Integer.class) {
						field.set(operand, Integer.parseInt(rawValue.trim()));
					} else if (Operand.class.isAssignableFrom(fieldType)) {
						Operand nestedOperand = parseOperand(rawValue, ownerExpression);
						field.set(operand, nestedOperand);
						operand.getNestedOperands().add(nestedOperand);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
			type = type.getSuperclass();
		}
	}
}
