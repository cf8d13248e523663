package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.google.gson.Gson;
import com.cyvavik.umovandroid.component.address.UMovAddress;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;

import java.util.Arrays;
import java.util.List;

/**
 * Classe para resgatar os campos de um endereco
 */
@FormulaOperandFirstArgFilter("ADDRESS")
@FormulaOperandToken("M")
public class AddressFunctionOperand extends Operand {

	/**
	 * Argument 0 is the "ADDRESS" function name, so the field id is argument 1.
	 */
	@FormulaOperandArg(1)
	private long fieldId;

	/**
	 * Name of the address part, matched case-insensitively. An unknown name or null gives an empty
	 * result.
	 */
	@FormulaOperandArg(2)
	private String partOfAddress;

	private Gson gson;

	@Override
	public ExpressionValue calculateValue() {

		// Recupera o campo do registro do formulario;
		ExpressionValue fieldValue = null;

		try {
			// On FieldManipulationException the error is printed and fieldValue stays null, which
			// leads to the empty result at the end.
			fieldValue = getActivityFieldManipulator().getFieldValue(fieldId,
					false);
		} catch (FieldManipulationException e) {
			e.printStackTrace();
		}

		if (fieldValue != null) {

			// Recuperando o valor do campo em modelo simples
			String addressJson = fieldValue.toSimpleModel().getInternalValue();

			// Parse de json para objeto
			UMovAddress address = parseJsonToAddress(addressJson);

			// Gson returns null for null or empty JSON. In that case no part is read and the
			// result is empty.
			if (address != null) {

				// City
				if (isCityToPartToAddress(partOfAddress)) {
					// Each part below returns "" instead of null when that attribute is missing,
					// so the result always holds a string.
					return new ExpressionValue(
							address.getCity() != null ? address.getCity() : "");
				}

				// Country
				if (isCountryToPartToAddress(partOfAddress)) {
					return new ExpressionValue(
							address.getCountry() != null ? address.getCountry()
									: "");
				}

				// Neighborhood
				if (isNeighborhoodToPartToAddress(partOfAddress)) {
					return new ExpressionValue(
							address.getNeighborhood() != null ? address
									.getNeighborhood() : "");
				}

				// State
				if (isStateToPartToAddress(partOfAddress)) {
					return new ExpressionValue(
							address.getState() != null ? address.getState()
									: "");
				}

				// Street
				if (isStreetToPartToAddress(partOfAddress)) {
					return new ExpressionValue(
							address.getStreet() != null ? address.getStreet()
									: "");
				}

				// ZipCode
				if (isZipCodeToPartToAddress(partOfAddress)) {
					return new ExpressionValue(
							address.getZipCode() != null ? address.getZipCode()
									: "");
				}

				// Number
				if (isNumberToPartToAddress(partOfAddress)) {
					return new ExpressionValue(
							address.getStreetNumber() != null ? address
									.getStreetNumber() : "");
				}
				// Complement
				if (isComplementToPartToAddress(partOfAddress)) {
					return new ExpressionValue(address.getComplement() != null ? address
							.getComplement() : "");
				}

				// Geocoordinate
				if (isGeocoordinateToPartToAddress(partOfAddress)) {
					return new ExpressionValue(address.getGeocoordinate() != null ? address
							.getGeocoordinate() : "");
				}
			}
		}
		// Reached when the field, the address or a matching part name is missing.
		return new ExpressionValue("");
	}

	/**
	 * @return se a parte de endereco e referente a city
	 * */
	private boolean isCityToPartToAddress(String partOfAddress2) {
		// equalsIgnoreCase returns false for null, so a missing part name matches no branch.
		return "CITY".equalsIgnoreCase(partOfAddress2);
	}

	/**
	 * @return se a parte de endereco e referente a country
	 * */
	private boolean isCountryToPartToAddress(String partOfAddress2) {
		return "COUNTRY".equalsIgnoreCase(partOfAddress2);
	}

	/** @return se a parte de endereco e referente a neighborhood */
	private boolean isNeighborhoodToPartToAddress(String partOfAddress2) {
		return "NEIGHBORHOOD".equalsIgnoreCase(partOfAddress2);
	}

	/** @return se a parte de endereco e referente a state */
	private boolean isStateToPartToAddress(String partOfAddress2) {
		return "STATE".equalsIgnoreCase(partOfAddress2);
	}

	/** @return se a parte de endereco e referente a zipCode */
	private boolean isZipCodeToPartToAddress(String partOfAddress2) {
		return "ZIPCODE".equalsIgnoreCase(partOfAddress2);
	}

	/** @return se a parte de endereco e referente a street */
	private boolean isStreetToPartToAddress(String partOfAddress2) {
		return "STREET".equalsIgnoreCase(partOfAddress2);
	}
	
	/** @return se a parte de endereco e referente a number */
	private boolean isNumberToPartToAddress(String partOfAddress2) {
		return "NUMBER".equalsIgnoreCase(partOfAddress2);
	}
	
	/** @return se a parte de endereco e referente a complement */
	private boolean isComplementToPartToAddress(String partOfAddress2) {
		return "COMPLEMENT".equalsIgnoreCase(partOfAddress2);
	}
	
	/** @return se a parte de endereco e referente a geocoordinate */
	private boolean isGeocoordinateToPartToAddress(String partOfAddress2) {
		return "GEOCOORDINATE".equalsIgnoreCase(partOfAddress2);
	}

	/**
	 * @return faz o parse da String em UMovAddress
	 * */
	public UMovAddress parseJsonToAddress(String json) {
		// A new Gson is created on every call and replaces the previous one in the field.
		gson = new Gson();
		return gson.fromJson(json, UMovAddress.class);
	}

	public long getFieldId() {
		return fieldId;
	}

	public void setFieldId(long fieldId) {
		this.fieldId = fieldId;
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		// fieldId is a primitive, so the list always holds exactly one id.
		return Arrays.asList(fieldId);
	}

	@Override
	public String getOperandDescription() {
		try {
			return getActivityFieldManipulator().getFieldDescription(fieldId);
		} catch (FieldManipulationException e) {
			e.printStackTrace();
			// When the field description cannot be read, the label falls back to this message.
			return getMessage("expressions.fieldOperand.unknowFieldLabel",
					null);
		}
	}

	public String getPartOfAddress() {
		return partOfAddress;
	}

	public void setPartOfAddress(String partOfAddress) {
		this.partOfAddress = partOfAddress;
	}


}
